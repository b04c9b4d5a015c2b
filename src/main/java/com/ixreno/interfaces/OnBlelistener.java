/*
 * Callbacks the app implements to hear the bracelet's replies. BleTool.setBleListener stores the
 * implementation in ServiceManager.listener, where BleTool's own code calls
 * returnBleDeviceConnectStateChange and returnBleAllDataForDay. Each call carries an ack and, for
 * reads, the value read back.
 */
package com.ixreno.interfaces;

import android.bluetooth.BluetoothDevice;

import com.ixreno.entity.ClocKDate;
import com.ixreno.entity.DateTime;
import com.ixreno.entity.MontionTime;
import com.ixreno.entity.PedometerUserBaseInfo;
import com.ixreno.entity.ShowData;

import java.util.ArrayList;

/**
 * Replies from the bracelet. ack 0 is success and 1 failure; state 1 is connected and 0
 * disconnected.
 */
public interface OnBlelistener {

	/**
	 * BleTool.disConnectDevice calls this itself, with state 0 and the device
	 * ServiceManager.mDevice held, because a closed GATT client gives no disconnect callback.
	 */
	public void returnBleDeviceConnectStateChange(BluetoothDevice device, int state);

	public void returnSetBleSyncTime(int ack, String info);

	public void returnSetBlesetGoalSteps(int ack, String info);

	public void returnSetBlesetUserInfo(int ack, String info);

	public void returnSetBlesetDeviceName(int ack, String info);

	public void returnBleStartSyncDataForSportTime(int ack, ShowData data);

	public void returnBleStopSyncDataForSportTime(int ack, String info);

	public void returnSyncTimeForDay(int ack, ArrayList<byte[]> data);

	public void returnBleSetTimeMode(int ack, String info);

	public void returnSetBledeleteDay(int ack, String info);

	/**
	 * Reached through BleTool's day bridge after getSyncDataForDay's two 0x07 packets; data is
	 * null whenever ack is not 0, so check ack before reading it.
	 */
	public void returnBleAllDataForDay(int ack, ShowData data);

	public void returnSetBleDayGoalRate(int ack, ShowData data);

	public void returnReadBleTimeForCurrnt(int ack, DateTime time);

	public void returnReadBlesetUserInfo(int ack, PedometerUserBaseInfo info);

	public void returnReadBlesetGoalSteps(int ack, int goalStep);

	public void returnSetVibrationSignal(int ack);

	public void returnSetClock(int ack);

	public void returnReadBleClock(int ack, ClocKDate data);

	public void returnSetMontionTime(int ack);

	public void returnReadMontionTime(int ack, MontionTime time);
}
