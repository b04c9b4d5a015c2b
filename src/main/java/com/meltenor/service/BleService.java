/*
 * Turns app calls into commands for a BleTool and turns the tool's callbacks into Handler
 * messages. Each public setter stores its argument in a field, then calls btnChooseItem with a
 * command code. btnChooseItem registers this object as the tool's listener and issues the matching
 * request. When the device answers, a return callback posts a message with the ack in arg1 and the
 * payload in obj, so one handler on its own looper thread receives every result. Commands are
 * dropped while tool is null, so a tool must be supplied by the two-argument constructor or by
 * ExecuteOrders first.
 */
package com.meltenor.service;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.ixreno.base.ServiceManager;
import com.ixreno.entity.ClocKDate;
import com.ixreno.entity.DateTime;
import com.ixreno.entity.MontionTime;
import com.ixreno.entity.PedometerUserBaseInfo;
import com.ixreno.entity.ShowData;
import com.ixreno.interfaces.OnBleScanResultListener;
import com.ixreno.interfaces.OnBlelistener;
import com.ixreno.tools.BleTool;

import java.util.ArrayList;

public class BleService implements OnBleScanResultListener, OnBlelistener {

	public BluetoothDevice device;
	public BleTool tool;
	private Handler mHandler;
	public boolean isScan;
	/**
	 * daysyn through user are payloads that btnChooseItem reads only when their command runs, so
	 * each setter assigns its field first. For example, SetGoalSteps(8000) stores 8000, then case
	 * 3 calls setGoalSteps(8000). daysyn is shared by codes 9, 10 and 11.
	 */
	private int daysyn;
	private String address;
	private int GoalSteps;
	private String devicename;
	ClocKDate clock;
	PedometerUserBaseInfo user;

	public void SetDevice(BluetoothDevice device) {
		this.device = device;
	}

	/**
	 * Connects straight to the given address, without the connect-or-disconnect choice that code 1
	 * makes from the global connection flag. An exception from the tool is caught here and goes no
	 * further.
	 */
	public void SetCon(String add) {
		if (null != tool) {
			try {
				tool.onConnectDevice(add);
			} catch (Exception e) {
				e.getMessage();
			}
		}
	}

	public BluetoothDevice GetDevice() {
		return this.device;
	}

	public BleService(BleTool tool, Handler mHandler) {
		this.mHandler = mHandler;
		this.tool = tool;
		isScan = false;
	}

	/**
	 * Leaves tool and mHandler null, so btnChooseItem ignores every command until ExecuteOrders
	 * supplies them.
	 */
	public BleService(BleTool tool) {

	}

	public void SetClock(ClocKDate d) {
		this.clock = d;
		btnChooseItem(16);
	}

	/**
	 * Rebinds the tool and handler before running itemnum, so each call can target a different
	 * tool or receiver; it also resets isScan.
	 */
	public void ExecuteOrders(BleTool tool, Handler mHandler, int itemnum) {
		this.mHandler = mHandler;
		this.tool = tool;
		isScan = false;
		btnChooseItem(itemnum);
	}

	public void SetUserInfo(PedometerUserBaseInfo info) {
		this.user = info;
		btnChooseItem(4);
	}

	public void SetHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void BleConnect(String address) {
		this.address = address;
		btnChooseItem(1);
	}

	public void DeviceStartScan() {
		btnChooseItem(0);
	}

	public void DeviceStopScan() {
		if (null != tool) {
			tool.stopScan();
		}
	}

	public void GetInfos(int num) {
		btnChooseItem(num);
	}

	public void SetGoalSteps(int step) {
		this.GoalSteps = step;
		btnChooseItem(3);
	}

	public void SetDeviceName(String devicename) {
		this.devicename = devicename;
		btnChooseItem(5);
	}

	/**
	 * GetDataByNum and GetGloaByNum both overwrite daysyn, so the later call decides the day for
	 * any later command 9, 10 or 11.
	 */
	public void GetDataByNum(int num) {
		this.daysyn = num;
		btnChooseItem(10);
	}

	public void GetGloaByNum(int num) {
		this.daysyn = num;
		btnChooseItem(11);
	}

	public void DisCon(String address) {
		if (null != tool) {
			tool.disConnectDevice(address);
		}
	}

	@Override
	public void returnBleDeviceConnectStateChange(BluetoothDevice device,
			int state) {
		// Message 1 carries the new connection state in arg1 and the device in obj.
		mHandler.obtainMessage(1, state, -1, device).sendToTarget();
	}

	@Override
	public void returnSetBleSyncTime(int ack, String info) {
		mHandler.obtainMessage(2, ack, -1, info).sendToTarget();
	}

	@Override
	public void returnSetBlesetGoalSteps(int ack, String info) {
		mHandler.obtainMessage(3, ack, -1, info).sendToTarget();
	}

	@Override
	public void returnSetBlesetUserInfo(int ack, String info) {
		mHandler.obtainMessage(4, ack, -1, info).sendToTarget();
	}

	@Override
	public void returnSetBlesetDeviceName(int ack, String info) {
		mHandler.obtainMessage(5, ack, -1, info).sendToTarget();
	}

	@Override
	public void returnBleStartSyncDataForSportTime(int ack, ShowData data) {
		mHandler.obtainMessage(6, ack, -1, data).sendToTarget();
	}

	@Override
	public void returnBleStopSyncDataForSportTime(int ack, String info) {
		mHandler.obtainMessage(7, ack, -1, info).sendToTarget();
	}

	/**
	 * Posts nothing, so the per-day byte arrays never reach the handler.
	 */
	@Override
	public void returnSyncTimeForDay(int ack, ArrayList<byte[]> data) {

	}

	@Override
	public void returnBleSetTimeMode(int ack, String info) {
		mHandler.obtainMessage(8, ack, -1, info).sendToTarget();
	}

	@Override
	public void returnSetBledeleteDay(int ack, String info) {
		mHandler.obtainMessage(9, ack, -1, info).sendToTarget();
	}

	@Override
	public void returnBleAllDataForDay(int ack, ShowData data) {
		mHandler.obtainMessage(10, ack, -1, data).sendToTarget();
	}

	@Override
	public void returnSetBleDayGoalRate(int ack, ShowData data) {
		mHandler.obtainMessage(11, ack, -1, data).sendToTarget();
	}

	@Override
	public void returnReadBleTimeForCurrnt(int ack, DateTime time) {
		mHandler.obtainMessage(12, ack, -1, time).sendToTarget();
	}

	@Override
	public void returnReadBlesetUserInfo(int ack, PedometerUserBaseInfo info) {
		mHandler.obtainMessage(13, ack, -1, info).sendToTarget();
	}

	@Override
	public void returnReadBlesetGoalSteps(int ack, int goalStep) {
		// goalStep is autoboxed into an Integer for obj.
		mHandler.obtainMessage(14, ack, -1, goalStep).sendToTarget();
	}

	@Override
	public void returnSetVibrationSignal(int ack) {
		// Carries no payload: obj is the boxed constant -1, and only arg1 (the ack) has meaning;
		// messages 16 and 18 follow the same form.
		mHandler.obtainMessage(15, ack, -1, -1).sendToTarget();
	}

	@Override
	public void returnSetClock(int ack) {
		mHandler.obtainMessage(16, ack, -1, -1).sendToTarget();
	}

	@Override
	public void returnReadBleClock(int ack, ClocKDate data) {
		mHandler.obtainMessage(17, ack, -1, data).sendToTarget();
	}

	@Override
	public void returnSetMontionTime(int ack) {
		mHandler.obtainMessage(18, ack, -1, -1).sendToTarget();
	}

	@Override
	public void returnReadMontionTime(int ack, MontionTime time) {
		mHandler.obtainMessage(19, ack, -1, time).sendToTarget();
	}

	/**
	 * Codes 2 to 19 use the same numbers as the messages the callbacks post, 0 starts a scan and
	 * 100 restarts one. Any other code falls through to default and does nothing.
	 */
	public void btnChooseItem(int position) {

		if (null == tool) {
			return;
		}
		switch (position) {
		case 0:
			tool.startScan(this);
			break;
		case 100:

			// Stops any running scan before starting a new one with this object as the scan
			// listener.
			tool.stopScan();
			tool.startScan(this);
			break;
		case 1:
			tool.setBleListener(this);
			// Code 1 toggles: with the global flag false it connects to the stored address,
			// otherwise it disconnects that same address.
			if (ServiceManager.isBluetoothConnection == false) {
				tool.onConnectDevice(this.address);
			} else {
				tool.disConnectDevice(this.address);
			}
			break;
		case 2:

			tool.setBleListener(this);
			tool.setSyncTime();
			break;

		case 3:

			tool.setBleListener(this);
			tool.setGoalSteps(this.GoalSteps);
			break;

		case 4:
			tool.setBleListener(this);
			tool.setUserInfo(user);
			break;

		case 5:

			tool.setBleListener(this);
			tool.setDeviceName(devicename);
			break;

		case 6:

			tool.setBleListener(this);
			tool.StartSportDateForTime();
			break;

		case 7:
			tool.setBleListener(this);
			tool.StopSportDateForTime();
			break;

		case 8:
			tool.setBleListener(this);
			// The arguments are fixed: time mode 0 here, vibration 10 in case 15 and clock index 0
			// in case 17.
			tool.setTimeMode(0);
			break;
		case 9:
			tool.setBleListener(this);
			tool.deleteDay(daysyn);
			break;
		case 10:
			tool.setBleListener(this);
			tool.getSyncDataForDay(daysyn);
			break;

		case 11:
			tool.setBleListener(this);
			tool.getDayGoalRate(daysyn);
			break;
		case 12:
			tool.setBleListener(this);
			tool.getDeviceForTime();
			break;
		case 13:
			tool.setBleListener(this);
			tool.getUserInfo();
			break;

		case 14:
			tool.setBleListener(this);
			tool.getGoalSteps();
			break;
		case 15:
			tool.setBleListener(this);
			tool.setSetVibrationSignal(10);
			break;
		case 16:
			tool.setBleListener(this);
			tool.setClock(this.clock);
			break;

		case 17:
			tool.setBleListener(this);
			tool.getClock(0);
			break;

		case 18:
			tool.setBleListener(this);
			// Sends a fixed window rather than caller data: 9:30 to 11:30 with timespan 2, and
			// every week entry from 0 to 6 set to 1.
			MontionTime s = new MontionTime();
			s.startHour = 9;
			s.startminute = 30;
			s.endHour = 11;
			s.endminute = 30;
			s.timespan = 2;
			s.week[0] = 1;
			s.week[1] = 1;
			s.week[2] = 1;
			s.week[3] = 1;
			s.week[4] = 1;
			s.week[5] = 1;
			s.week[6] = 1;
			tool.setMontionTime(s);
			break;
		case 19:
			tool.setBleListener(this);
			tool.getMontionTime();
			break;

		default:
			break;
		}
	}

	@Override
	public void onScanErrorInfo(String error) {
		System.out.println("错误信息" + error);
	}

	@Override
	public void onScanResult(BluetoothDevice device, int rssi) {
		// Each scan hit goes out as message 0, with rssi in arg1 and the device in obj, then is
		// printed with its name and MAC address.
		mHandler.obtainMessage(0, rssi, -1, device).sendToTarget();
		System.out.println("设备名字" + device.getName() + ",设备mac地址："
				+ device.getAddress() + "," + "设备信号值：" + rssi);
	}
}
