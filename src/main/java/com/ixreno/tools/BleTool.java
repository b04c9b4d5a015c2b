package com.ixreno.tools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixreno.base.BLEService;
import com.ixreno.base.ResolveData;
import com.ixreno.base.ServiceManager;
import com.ixreno.entity.ActivityData;
import com.ixreno.entity.ClocKDate;
import com.ixreno.entity.MontionTime;
import com.ixreno.entity.PedometerUserBaseInfo;
import com.ixreno.entity.ShowData;
import com.ixreno.interfaces.OnBleScanResultListener;
import com.ixreno.interfaces.OnBlelistener;
import com.meltenor.until.TransmitData;

/**
 * App-side entry to the bracelet: binds BLEService into ServiceManager and turns each command into
 * a 16-byte frame (byte 0 the opcode, byte 15 the sum of bytes 0..14) for the controller. Replies
 * come back through ResolveData to ServiceManager.listener.
 */
public class BleTool {

	private Context mContext;

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// A host with no binder for the service (a bare Robolectric run) passes null.
			if (service instanceof BLEService.LocalBinder) {
				ServiceManager.getInstance().mService = ((BLEService.LocalBinder) service).getService();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			ServiceManager.getInstance().mService = null;
		}
	};

	/**
	 * Bridges a finished day record (two 0x07 packets) to returnBleAllDataForDay; ack 1 carries
	 * no data.
	 */
	private static ServiceManager.onBleSyncDataForDay mDayBridge = new ServiceManager.onBleSyncDataForDay() {
		@Override
		public void getSleepDataForDay(ActivityData acd) {
		}

		@Override
		public void getSportDataForDay(int ack) {
			ShowData data = null;
			ActivityData a = ResolveData.myData;
			if (ack == 0) {
				data = new ShowData();
				data.steps = a.steps;
				data.calories = a.calories;
				data.distance = a.distance;
				data.activityTime = a.activityTime;
				data.year = a.year;
				data.month = a.month;
				data.day = a.day;
				data.dayspadd = a.dayspadd;
			}
			ServiceManager.getInstance().listener.returnBleAllDataForDay(ack, data);
		}
	};

	/**
	 * Binds the service only while ServiceManager holds none, so any number of tools share one.
	 */
	public BleTool(Context context) {
		mContext = context.getApplicationContext();
		ServiceManager.getInstance().mContext = mContext;
		ServiceManager.getInstance().lis = mDayBridge;
		if (ServiceManager.getInstance().mService == null) {
			startBLE();
		}
	}

	/** True once the service is bound and has a controller. */
	public boolean isHavingBle() {
		BLEService s = ServiceManager.getInstance().mService;
		return s != null && s.mBleController != null;
	}

	public void startBLE() {
		Intent intent = new Intent(mContext, BLEService.class);
		mContext.startService(intent);
		mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	public void startScan(OnBleScanResultListener l) {
		ServiceManager.getInstance().scanResult = l;
		if (isHavingBle()) {
			ServiceManager.getInstance().mService.mBleController.scan(true);
		}
	}

	public void stopScan() {
		if (isHavingBle()) {
			ServiceManager.getInstance().mService.mBleController.scan(false);
		}
	}

	public void setBleListener(OnBlelistener l) {
		ServiceManager.getInstance().listener = l;
	}

	public void onConnectDevice(String address) {
		if (isHavingBle()) {
			BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
			ServiceManager.getInstance().mService.mBleController.connect(device, false);
		}
	}

	/**
	 * Drops the link held now (the controller holds one at most). The controller closes the GATT
	 * client, so no disconnect callback follows: the state is cleared and reported here.
	 */
	public void disConnectDevice(String address) {
		BluetoothDevice device = ServiceManager.mDevice;
		if (isHavingBle()) {
			ServiceManager.getInstance().mService.mBleController.disconnect(device);
		}
		ServiceManager.mDevice = null;
		ServiceManager.isBluetoothConnection = false;
		OnBlelistener l = ServiceManager.getInstance().listener;
		if (l != null) {
			l.returnBleDeviceConnectStateChange(device, 0);
		}
	}

	/** 0x01: [1..6] yy MM dd HH mm ss of the phone, BCD but for the binary month. */
	public void setSyncTime() {
		execute(TransmitData.sendData(TransmitData.SET_TIME));
	}

	/** 0x0B: [1..3] steps, 24-bit big-endian. */
	public void setGoalSteps(int steps) {
		TransmitData.setDataGoald = steps;
		execute(TransmitData.sendData(TransmitData.SET_TARGET_NUMBER_OF__STEPS));
	}

	/** 0x02: [1] sex [2] age [3] height [4] weight [5] stride, as reply 0x42 holds them. */
	public void setUserInfo(PedometerUserBaseInfo u) {
		send(TransmitData.SET_USER_INFO, u.sex, u.age, u.height, u.weight, u.stride);
	}

	/** 0x3D: [1..14] the name's characters. */
	public void setDeviceName(String name) {
		TransmitData.deviceId = name.toCharArray();
		execute(TransmitData.sendData(TransmitData.SET_DEVICE_ID));
	}

	/** 0x09: real-time steps on; the bracelet answers with 0x09 data packets. */
	public void StartSportDateForTime() {
		execute(TransmitData.sendData(TransmitData.START_TIME_PEDOMETER));
	}

	/** 0x0A: real-time steps off. */
	public void StopSportDateForTime() {
		execute(TransmitData.sendData(TransmitData.STOP_TIME_PEDOMETER));
	}

	/** 0x37: [1] mode. */
	public void setTimeMode(int mode) {
		send(TransmitData.SET_TIME_ONE, mode);
	}

	/** 0x04: [1] day, 0 being today. */
	public void deleteDay(int day) {
		send(TransmitData.SET_CLEAR_DATA, day);
	}

	/** 0x07: [1] day, 0 being today; answered by two packets, then lis.getSportDataForDay. */
	public void getSyncDataForDay(int day) {
		execute(TransmitData.readSomedayData(TransmitData.ACTIVITY_INFORMATION, (byte) day));
	}

	/** 0x08: [1] day, 0 being today. */
	public void getDayGoalRate(int day) {
		execute(TransmitData.readSomedayData(TransmitData.TARGET_ACHIEVEMENT_RATE, (byte) day));
	}

	/** 0x41: no payload; answered with the bracelet's clock. */
	public void getDeviceForTime() {
		execute(TransmitData.sendData(TransmitData.GET_TIME));
	}

	/** 0x42: no payload. */
	public void getUserInfo() {
		execute(TransmitData.sendData(TransmitData.GET_USER_INFO));
	}

	/** 0x4B: no payload. */
	public void getGoalSteps() {
		execute(TransmitData.sendData(TransmitData.GET_TARGET_NUMBER_OF__STEPS));
	}

	/** 0x36: [1] n. */
	public void setSetVibrationSignal(int n) {
		TransmitData.shake = n;
		execute(TransmitData.sendData(TransmitData.SET_SHAKE));
	}

	/** 0x23: [1] number [2] type [3] BCD hour [4] BCD minute [5..11] weeks[0..6], as reply 0x24. */
	public void setClock(ClocKDate c) {
		send(TransmitData.SET_CLOCK_VALUE, c.number, c.type, bcd(c.hour), bcd(c.minute), c.weeks[0],
				c.weeks[1], c.weeks[2], c.weeks[3], c.weeks[4], c.weeks[5], c.weeks[6]);
	}

	/** 0x24: [1] alarm number. */
	public void getClock(int number) {
		send(0x24, number);
	}

	/**
	 * 0x25: [1..4] BCD start hour, start minute, end hour, end minute [5] week[i] in bit i
	 * [6] timespan, as reply 0x26.
	 */
	public void setMontionTime(MontionTime m) {
		int week = 0;
		for (int i = 0; i < 7; i++) {
			week += m.week[i] << i;
		}
		send(TransmitData.SET_FATIGUE_VALUE, bcd(m.startHour), bcd(m.startminute), bcd(m.endHour),
				bcd(m.endminute), week, m.timespan);
	}

	/** 0x26: no payload. */
	public void getMontionTime() {
		execute(TransmitData.sendData(0x26));
	}

	/**
	 * 0x2E, no payload: restarts the bracelet so a new name takes effect. The bracelet sends no
	 * reply (ResolveData has no case for it).
	 */
	public void setSoftReset() {
		execute(TransmitData.sendData(TransmitData.SET_DEVICE_ID_START));
	}

	/** A frame of the opcode and payload bytes from byte 0 on, checksum in byte 15. */
	private void send(int... b) {
		byte[] frame = new byte[16];
		for (int i = 0; i < b.length; i++) {
			frame[i] = (byte) b[i];
			frame[15] += frame[i];
		}
		execute(frame);
	}

	private static int bcd(int v) {
		return v / 10 * 16 + v % 10;
	}

	private void execute(byte[] frame) {
		if (isHavingBle()) {
			ServiceManager.getInstance().mService.mBleController.execute(frame);
		}
	}
}
