/*
 * Runs one GATT client connection over the platform Bluetooth LE API for the owning BLEService.
 * Scanning reports each advertising device to ServiceManager's scan listener, holding back devices
 * whose flags mark them as broadcast-only. connect opens a client, and its callback records the
 * link state in mBleService, in this object and in ServiceManager's static fields, and then starts
 * service discovery. After discovery, enableNotification subscribes to the receive characteristic,
 * whose values go to ResolveData, and execute writes command bytes to the send characteristic.
 */
package com.ixreno.base;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ixreno.interfaces.OnBleScanResultListener;
import com.ixreno.interfaces.OnBlelistener;

import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class AndroidBLEController extends BLEController {
	
    private BluetoothGattCallback mGattCallBack;
    /**
     * The one open client connection, null before connect and after disconnect and reassigned by
     * the callback once the link is up; discoverServices, both notification methods and readCharac
     * use it without a null check.
     */
    private BluetoothGatt  mGatt;
    private BluetoothAdapter mBtAdapter = null;
    private BluetoothManager mBluetoothManager;
    
    public AndroidBLEController(BLEService bleService) {
    	super(bleService);
    	Log.d("=====", "AndroidBleController-------------->");
        // Check for and obtain Bluetooth adapter
        if (mBtAdapter == null) {
        	// The field is still null at this point, so the adapter always comes from the system
        	// BluetoothManager, and a null result is only logged.
        	mBluetoothManager = (BluetoothManager)bleService.getSystemService(Context.BLUETOOTH_SERVICE);
        	mBtAdapter = mBluetoothManager.getAdapter();

            if (mBtAdapter == null) {
            	Log.e("=====","AndroidBleController BluetoothAdapter is null.");
            }
        }
	}


	@Override
	public void connect(BluetoothDevice device, boolean autoConnect) {
		// An earlier connection is disconnected and closed first, so only one client is ever held.
		if (mGatt != null) {
			mGatt.disconnect();
			mGatt.close();
			mGatt = null;
		}
		
		mDevice=device;
		mGattCallBack=new MyBluetoothGattCallback();
		 // connectGatt returns at once and the outcome arrives later in onConnectionStateChange;
		 // with autoConnect true the system waits for the device to come into range rather than
		 // connecting directly.
		 mGatt = device.connectGatt(mBleService, autoConnect, mGattCallBack);

	}

	@Override
	public void disconnect(BluetoothDevice device) {
		 // The device argument is not consulted, and whatever connection is held is torn down; the
		 // status is set to disconnected here directly on ServiceManager's service.
		 if (mGatt != null) {
			    mDevice=null;
	            mGatt.disconnect();
	            mGatt.close();
	            ServiceManager.getInstance().mService.mStatus = BluetoothProfile.STATE_DISCONNECTED;
	            mGatt = null;
	            mGattCallBack=null;
	        }
	
	}

	@Override
	public void close() {
		
		
	}

	@Override
	public void scan(boolean start) {
		// The service's isScaning flag turns a repeated start or stop into a no-op, so the
		// callback is not registered twice.
		if (start && !mBleService.isScaning) {
			mBtAdapter.startLeScan(mLeScanCallback);
			mBleService.isScaning = true;
			
		} else if (!start && mBleService.isScaning) {
			mBtAdapter.stopLeScan(mLeScanCallback);
			mBleService.isScaning = false;

		}
		
		
	}

	@Override
	public void removeBond(BluetoothDevice device) {
		
		
	}

	@Override
	public boolean isBLEDevice(BluetoothDevice device) {
		return false;
	}
	
	/**
	 * Runs for each advertisement received while scanning; when ServiceManager has no scan
	 * listener, a toast is shown and the result is dropped.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				final byte[] scanRecord) {
			
			Log.d("=====","onScanResult() - device="+device+", rssi="+rssi);
			OnBleScanResultListener lis = ServiceManager.getInstance().scanResult;
			if(lis ==null){
				Toast.makeText(ServiceManager.getInstance().mContext, "回调接口不能为空!", Toast.LENGTH_SHORT).show();
			}else{
				
				// A record whose Flags byte has neither discoverable bit set counts as broadcast
				// mode and goes to onScanErrorInfo instead of onScanResult.
				if(!checkIfBroadcastMode(scanRecord)){
					lis.onScanResult(device, rssi);
				}else{
					lis.onScanErrorInfo(device + "Search within is in Brodacast mode, hence not displaying!");
					Log.i("=====", "device ="+device+" is in Brodacast mode, hence not displaying");
				}

				
	        }

		}
	};
	
	 /**
	  * A new instance is made on each connect; when ServiceManager has no listener, an event only
	  * calls ResolveData.noListener and no connection state is updated.
	  */
	 private class MyBluetoothGattCallback extends BluetoothGattCallback{
		 

	        @Override
	        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
	        	OnBlelistener lis = ServiceManager.getInstance().listener;
	        	//判断回调函数是否为空
	        	if (lis == null) {
					ResolveData.noListener();
					
					
				} else {

					// A non-success status counts as a disconnect whatever newState says; a
					// success with any state other than connected or disconnected changes nothing.
					if (status == BluetoothGatt.GATT_SUCCESS) {
						
						//连接成功
						if (newState == BluetoothProfile.STATE_CONNECTED) {
							 mBleService.mStatus = BluetoothProfile.STATE_CONNECTED;
							 mGatt=null;
							 // mGatt is set before discoverServices because that method works
							 // through the field; the listener gets the literal 1 for a
							 // connection, while both disconnect paths pass
							 // BluetoothProfile.STATE_DISCONNECTED, which is 0.
							 mGatt=gatt;
							 discoverServices();
							 lis.returnBleDeviceConnectStateChange(gatt.getDevice(), 1);
							 mDevice=gatt.getDevice(); 
							 
							 ServiceManager.mDevice=gatt.getDevice();
							 ServiceManager.isBluetoothConnection=true;
							 Log.e("=====", "onConnectionStateChange "+" "+" BluetoothProfile.STATE_CONNECTED");
							}
						//断开连接
						else if(newState == BluetoothProfile.STATE_DISCONNECTED){
							mBleService.mStatus = BluetoothProfile.STATE_DISCONNECTED;
							mDevice=null;
							lis.returnBleDeviceConnectStateChange(gatt.getDevice(), BluetoothProfile.STATE_DISCONNECTED);
							
							ServiceManager.mDevice=null;
							 ServiceManager.isBluetoothConnection=false;
							Log.e("=====", "onConnectionStateChange "+" "+" BluetoothProfile.STATE_DISCONNECTED");
						}
						
						
									
					}else {
						mBleService.mStatus = BluetoothProfile.STATE_DISCONNECTED;
						mDevice=null;
						lis.returnBleDeviceConnectStateChange(gatt.getDevice(), BluetoothProfile.STATE_DISCONNECTED);
						
						ServiceManager.mDevice=null;
						 ServiceManager.isBluetoothConnection=false;
						Log.e("=====", "onConnectionStateChange "+" "+" BluetoothProfile.STATE_DISCONNECTED");
					}

					
				}
	        	
	        	
	    
	        }

	     
	        @Override
	        public void onCharacteristicChanged( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
	            ResolveData.getSimpleData(characteristic.getValue());
	            Log.e("====", "characteristic == "+characteristic.getValue().toString());
	        }
	        
	      
	    };

	@Override
	public void discoverServices() {
		mGatt.discoverServices();
		
	}

	

	@Override
	public void enableNotification(UUID uService, UUID uCharac) {
		Log.i("=====", "enableNotification ");
		// The fixed BLE_SERVICE and BLE_RECEIVE_UUID pair is used whatever is passed in; until
		// service discovery has finished, getService finds nothing and only the log line results.
		BluetoothGattService mainService=mGatt.getService(BLEService.BLE_SERVICE);
		if (mainService ==null) {
			Log.e("=====", "service not found!");
		}else {
			BluetoothGattCharacteristic mainCharac=mainService.getCharacteristic(BLEService.BLE_RECEIVE_UUID);
			if(mainCharac==null){
				Log.e("=====", "charateristic not found!");
	             
	        }else {
	        	 // Subscribing takes two steps: setCharacteristicNotification lets this client
	        	 // deliver values to onCharacteristicChanged, and writing
	        	 // ENABLE_NOTIFICATION_VALUE to the CCC descriptor asks the peripheral to send
	        	 // them; the write is skipped when the first step fails or the descriptor is
	        	 // absent.
	        	 if( mGatt.setCharacteristicNotification(mainCharac, true)){  
	        		 BluetoothGattDescriptor clientConfig = mainCharac.getDescriptor(BLEService.CCC);
	                    if (clientConfig != null)
	                    {
	                        clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
	                        mGatt.writeDescriptor(clientConfig);
	                    }
	        		 
	        	 }
			}
		}
	}
	@Override
	public void disableNotification(UUID uService, UUID uCharac, BluetoothDevice device) {
		Log.i("=====", "disableNotification ");
		BluetoothGattService mainService=mGatt.getService(BLEService.BLE_SERVICE);
		if (mainService ==null) {
			Log.e("=====", "service not found!");
		}else {
			BluetoothGattCharacteristic mainCharac=mainService.getCharacteristic(BLEService.BLE_RECEIVE_UUID);
			if(mainCharac==null){
				Log.e("=====", "charateristic not found!");
	             
	        }else {
	        	 // Mirrors enableNotification: local delivery is turned off first, then the CCC
	        	 // descriptor is cleared on the peripheral.
	        	 if( mGatt.setCharacteristicNotification(mainCharac, false)){  
	        		 BluetoothGattDescriptor clientConfig = mainCharac.getDescriptor(BLEService.CCC);
	                    if (clientConfig != null)
	                    {
	                        clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
	                        mGatt.writeDescriptor(clientConfig);
	                    }
	        		 
	        	 }
			}
		}
		
	}


	@Override
	public void readCharac(UUID uService, UUID uCharac) {
		BluetoothGattService mainService=mGatt.getService(uService);
		if (mainService ==null) {
			Log.e("=====", "service not found!");
		}else {
			BluetoothGattCharacteristic mainCharac=mainService.getCharacteristic(uCharac);
			if(mainCharac==null){
				Log.e("=====", "charateristic not found!");
	             
	        }else {
	        	 // This only queues the read, and the value comes back asynchronously through the
	        	 // GATT callback rather than as a return value.
	        	 mGatt.readCharacteristic(mainCharac);
			}
		}
	}


	@Override
	public List<BluetoothDevice> getConnectedDevices() {

		return null;
	}


	@Override
	public void execute(byte[] value) {
		if (mGatt != null) {
			// Nothing happens without a connection, and a missing service or send characteristic
			// is only logged.
			BluetoothGattService mHRP = mGatt.getService(BLEService.BLE_SERVICE);
			if (mHRP == null) {
				Log.e("====", "HRP service not found!");
			} else {
				BluetoothGattCharacteristic mCharac = mHRP.getCharacteristic(BLEService.BLE_SEND_UUID);
				if (mCharac == null) {
					Log.e("====",
							"HEART RATE Copntrol Point charateristic not found!");
				} else{
					// The receive characteristic is subscribed before every write, whatever UUIDs
					// are given here.
					enableNotification(BLEService.BLE_SERVICE, BLEService.BLE_SEND_UUID);
					mCharac.setValue(value);
					try {
						// The 500 ms sleep blocks the calling thread so that the descriptor write
						// started just above can finish, because a GATT client handles one request
						// at a time; an interrupt is printed and the write still goes ahead.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					mGatt.writeCharacteristic(mCharac);
					
				}
			}
		}
		
	}

	@Override
	public void autoconnect(int device) {
		
	}

}
