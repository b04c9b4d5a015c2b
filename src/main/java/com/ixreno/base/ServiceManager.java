/*
 * Holds the shared state of the process in one lazily created singleton: the context, the BLE
 * service and the listener callbacks that controllers read on each event. The static mDevice and
 * isBluetoothConnection record the current device and link flag, and the controllers write both on
 * connect and on disconnect.
 */
package com.ixreno.base;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.ixreno.entity.ActivityData;
import com.ixreno.interfaces.OnBleScanResultListener;
import com.ixreno.interfaces.OnBlelistener;

/**
 * Service管理类
 * 
 * 
 */
public class ServiceManager {

	public Context mContext;
	public BLEService mService = null;
	public OnBlelistener listener;
	public onBleSyncDataForDay lis;
	public OnBleScanResultListener scanResult;
	public static final int REQUEST_ENABLE_BT = 2;
	public static BluetoothDevice mDevice =null;
	public static boolean isBluetoothConnection = false;
	private static ServiceManager mInstance;

	public static synchronized ServiceManager getInstance() {
		if (mInstance == null)
			mInstance = new ServiceManager();
		return mInstance;
	}

	public interface onBleSyncDataForDay {

		public void getSleepDataForDay(ActivityData acd);

		public void getSportDataForDay(int steps);
	}

	

}
