/*
 * Bound service that picks a BLE controller for the running API level when it is created and
 * exposes it, together with shared state, to clients. On API 17 a controller built on a vendor
 * GATT SDK is made if that SDK's class loads; on 18 or later AndroidBLEController is made if the
 * device reports the Bluetooth LE feature. In every other case mBleController stays null. Clients
 * bind, call LocalBinder.getService and reach the controller through mBleController.
 */
package com.ixreno.base;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.samsung.android.sdk.bt.gatt.BluetoothGatt;

import java.util.UUID;

/**
 * Bound service that creates and holds the BLE controller suited to the platform.
 */
public class BLEService extends Service {
	private static final String TAG = "BLEService";
	public static final String EXTRA_RSSI = "RSSI";
	public static final String EXTRA_SOURCE = "SOURCE";
	public static final String EXTRA_NO_FOUND = "NO_FOUND";
	
	// GATT descriptor, service and characteristic UUIDs
	public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/**
	 * Standard Device Information service and its Firmware Revision String characteristic; CCC is
	 * the Client Characteristic Configuration descriptor.
	 */
	public static final UUID DIS_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	public static final UUID FIRMWARE_REVISON_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
	public static final UUID BLE_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805F9B34FB");
	
	
	/**
	 * execute writes to the send characteristic, and enableNotification subscribes to the receive
	 * one.
	 */
	public static final UUID BLE_SEND_UUID = UUID.fromString("0000fff6-0000-1000-8000-00805F9B34FB");
	public static final UUID BLE_RECEIVE_UUID = UUID.fromString("0000fff7-0000-1000-8000-00805F9B34FB");
    

	
	// State Value
	
	public static final int HRP_CONNECT_MSG = 1;
	public static final int HRP_DISCONNECT_MSG = 2;
	public static final int HRP_READY_MSG = 3;
	public static final int HRP_VALUE_MSG = 4;
	public static final int GATT_DEVICE_FOUND_MSG = 5;
	public static final int DEVICE_SOURCE_SCAN = 0;

	
	public boolean isNoti = false;
	public boolean isScaning = false;	
	public static Handler mDeviceListHandler = null;
	public static BluetoothGatt mBluetoothGatt = null;
  
	private BluetoothAdapter mBtAdapter = null;
	public IBinder binder = new LocalBinder();
	/**
	 * Connection state as a BluetoothProfile STATE_ value, written by the controller.
	 */
	public int mStatus;
	public BLEController mBleController;
	
	public class LocalBinder extends Binder {
		public BLEService getService() {
			return BLEService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onCreate() {
		if (mBtAdapter == null) {
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBtAdapter == null) {

				// With no adapter, this returns before super.onCreate and no controller is made.
				return;
			}
		}
		
		if(Build.VERSION.SDK_INT==17){
		    try{
		    // A missing SDK throws here and is caught and logged before the controller that needs
		    // it is built.
		    Class.forName("com.samsung.android.sdk.bt.gatt.BluetoothGatt");
		    mBleController=new SamsungBLEController(this);
		    }catch(Exception e) {
		    	Log.e("=====", "   "+e);
			}
		}else if (Build.VERSION.SDK_INT >= 18){
			
		    if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				   Log.e("=====", "BLE is not supported");
			} else {
				   mBleController=new AndroidBLEController(this);
			}
		}
		super.onCreate();
	}
	
	
	
	
	/** Sets the handler that receives device list messages. */
	public void setDeviceListHandler(Handler mHandler) {
		Log.d(TAG, "Device List Handler set");
		mDeviceListHandler = mHandler;
	}
	

}
