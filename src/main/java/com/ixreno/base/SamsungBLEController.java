/*
 * Adapts the Samsung GATT SDK to BLEController. The constructor, or scan when no proxy is held,
 * asks for profile proxy 7. MyServiceListener stores that proxy in mGatt and registers
 * mGattCallbacks, so most operations need that asynchronous bind to have finished. Connection
 * events update mBleService.mStatus and the static ServiceManager.mDevice and
 * isBluetoothConnection, then tell the shared listener; scan results and incoming notifications go
 * to ServiceManager's listeners and ResolveData. Outgoing bytes go through execute to the send
 * characteristic, and replies come back through onCharacteristicChanged.
 */
package com.ixreno.base;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.util.Log;
import android.widget.Toast;

import com.ixreno.interfaces.OnBleScanResultListener;
import com.ixreno.interfaces.OnBlelistener;
import com.samsung.android.sdk.bt.gatt.BluetoothGatt;
import com.samsung.android.sdk.bt.gatt.BluetoothGattAdapter;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCallback;
import com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic;
import com.samsung.android.sdk.bt.gatt.BluetoothGattDescriptor;
import com.samsung.android.sdk.bt.gatt.BluetoothGattService;

import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class SamsungBLEController extends BLEController {

	final static String TAG = "SamsungBleController";

	/**
	 * Profile proxy; it is null until onServiceConnected sets it and becomes null again after
	 * close or onServiceDisconnected.
	 */
	private BluetoothGatt mGatt;
	/**
	 * Only the constructor sets this; close checks it before releasing the proxy.
	 */
	private BluetoothAdapter mBtAdapter;

	/**
	 * Registered with mGatt in onServiceConnected; the SDK calls these methods for scan,
	 * connection and data events.
	 */
	private BluetoothGattCallback mGattCallbacks = new BluetoothGattCallback() {
		@Override
		public void onScanResult(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			super.onScanResult(device, rssi, scanRecord);
			Log.d(TAG, "onScanResult() - device=" + device + ", rssi=" + rssi);
			// The listener is read from the singleton on each result, so one set after scanning
			// started is still used.
			OnBleScanResultListener lis = ServiceManager.getInstance().scanResult;
			if (lis == null) {
				Toast.makeText(ServiceManager.getInstance().mContext, "回调接口不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			// checkIfBroadcastMode inspects the raw advertisement; devices in broadcast mode reach
			// the listener only as error text, never as scan results.
			boolean brodCastMode =checkIfBroadcastMode(scanRecord);
			if (!brodCastMode) {
				lis.onScanResult(device, rssi);
			}
			else {
				lis.onScanErrorInfo(""+device+"Search within is in Brodacast mode, hence not displaying!");
				Log.i("=====","device ="+device+" is in Brodacast mode, hence not displaying");
			}
		}

		@Override
		public void onConnectionStateChange(BluetoothDevice dev, int status, int newstate) {
			Log.e(TAG, "onConnectionStateChange (" + dev.getAddress() + ")");
			OnBlelistener lis = ServiceManager.getInstance().listener;
			// With no connection listener, ResolveData.noListener runs and no status, device or
			// flag is updated.
			if (lis == null) {
				ResolveData.noListener();
				return;
			}
			// The listener gets 1 for connected and 0 for disconnected; discovery starts here, and
			// its completion leads to the firmware read below.
			if (newstate == BluetoothProfile.STATE_CONNECTED && mGatt != null) {

				mBleService.mStatus = BluetoothProfile.STATE_CONNECTED;
				mGatt.discoverServices(dev);
				lis.returnBleDeviceConnectStateChange(dev, 1);
				ServiceManager.mDevice = dev;
				ServiceManager.isBluetoothConnection = true;
				Log.e("=====", "onConnectionStateChange   BluetoothProfile.STATE_CONNECTED");
			}

			// Other states such as connecting or disconnecting are ignored, and both branches are
			// skipped while mGatt is null.
			if (newstate == BluetoothProfile.STATE_DISCONNECTED && mGatt != null) {
				mBleService.mStatus = BluetoothProfile.STATE_DISCONNECTED;
				lis.returnBleDeviceConnectStateChange(dev, 0);
				ServiceManager.mDevice = null;
				ServiceManager.isBluetoothConnection = false;
				Log.e("=====", "onConnectionStateChange   BluetoothProfile.STATE_DISCONNECTED");
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothDevice device, int status) {
			// Discovery status is not checked; completion only triggers the firmware revision
			// read.
			DummyReadForSecLevelCheck(device);
		}

		// Reads the firmware revision characteristic of the DIS service; each missing piece or
		// refused read is only logged before returning, and the read result arrives in
		// onCharacteristicRead, which leaves it unused.
		public void DummyReadForSecLevelCheck(BluetoothDevice device) {
			if (mGatt != null && device != null){
				BluetoothGattService mDisService = mGatt.getService(device, BLEService.DIS_UUID);
				if (mDisService == null) {
					showMessage("" + "Dis service not found!");
					return;
				}
				BluetoothGattCharacteristic FirmwareID = mDisService
						.getCharacteristic(BLEService.FIRMWARE_REVISON_UUID);
				if (FirmwareID == null) {
					showMessage("" + "firmware revison charateristic not found!");
					return;
				}
				boolean status = mGatt.readCharacteristic(FirmwareID);
				if (status == false) {
					showMessage("" + "firmware revison reading is failed!");
					return;
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
			// The raw bytes of each notification are passed on as they are for parsing.
			byte[] data = characteristic.getValue();
			ResolveData.getSimpleData(data);
		}

		@Override
		public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
		}

		@Override
		public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
			if (status == 0) {
				characteristic.getValue();
			}
		}
	};

	public SamsungBLEController(BLEService bleService) {
		super(bleService);
		Log.d("=====", "AndroidBleController-------------->");

		// When the device has no Bluetooth adapter, the constructor returns before asking for the
		// proxy, so mGatt stays null until scan asks for it.
		if (mBtAdapter == null) {
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBtAdapter == null) {
				Log.e("=====", "AndroidBleController BluetoothAdapter is null.");
				return;
			}
		}
		if (mGatt == null) {
			// The bind is asynchronous: mGatt is set later in MyServiceListener, so calls made
			// right after construction still see null.
			BluetoothGattAdapter.getProfileProxy(mBleService, new MyServiceListener(), 7);
		}

	}

	@Override
	public void connect(BluetoothDevice device, boolean autoconnect) {
		Log.e("=====", "SamsungBleController------------->connect:" + autoconnect);

		if (device == null) {
			Log.e("=====", "NewSamsungBleController connect the device is null");
		} else {
			// The connection flag is set before any callback confirms the link;
			// onConnectionStateChange clears it if the device disconnects.
			mBleService.mStatus = BluetoothProfile.STATE_CONNECTING;
			mGatt.connect(device, autoconnect);
			ServiceManager.isBluetoothConnection = true;
		}

	}

	@Override
	public void disconnect(BluetoothDevice device) {
		Log.e("=====", "NewSamsungBleController------------>disconnect");
		if (mGatt != null) {
			if (device != null) {
				// Both the link and the bond are dropped, and the static device and flag are
				// cleared here rather than in the callback; with a null mGatt or device, nothing
				// happens.
				mGatt.cancelConnection(device);
				mGatt.removeBond(device);
				ServiceManager.mDevice = null;
				ServiceManager.isBluetoothConnection = false;
			}
		}
	}

	@Override
	public void removeBond(BluetoothDevice device) {
	}

	@Override
	public void close() {
		// This releases the callback registration and the proxy, and drops mGatt so that scan
		// binds a new one.
		if (mBtAdapter != null && mGatt != null) {
			mGatt.unregisterApp();
			BluetoothGattAdapter.closeProfileProxy(7, mGatt);
			mGatt = null;
		}
	}

	@Override
	public void autoconnect(int address) {
	}

	@Override
	public void scan(boolean enable) {
		// Without a proxy, this call only requests one and starts no scan, so the caller must call
		// scan again once the proxy is bound.
		if (mGatt == null) {
			BluetoothGattAdapter.getProfileProxy(mBleService, new MyServiceListener(), 7);
		} else if (enable) {
			mGatt.startScan();
		} else {
			mGatt.stopScan();
		}
	}

	/**
	 * Handles profile 7 only, the same id passed to getProfileProxy and closeProfileProxy.
	 */
	final class MyServiceListener implements BluetoothProfile.ServiceListener {
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {

			Log.d("=====", "ServiceListener-------------->onServiceConnected");
			if (profile == 7) {
				mGatt = (BluetoothGatt) proxy;

				mGatt.registerApp(mGattCallbacks);

			}
		}

		@Override
		public void onServiceDisconnected(int profile) {
			Log.d("=====", "ServiceListener-------------->onServiceDisconnected");
			if (profile == 7) {
				mGatt.unregisterApp();
				mGatt = null;
			}
		}
	}

	@Override
	public boolean isBLEDevice(BluetoothDevice dev) {

		return mGatt.isBLEDevice(dev);
	}

	@Override
	public void discoverServices() {
		mGatt.discoverServices(mDevice);
	}

	@Override
	public void enableNotification(UUID uService, UUID uCharac) {
		Log.i("=====", "enableNotification ");
		// The uService and uCharac arguments are not used; BLE_SERVICE and BLE_RECEIVE_UUID on
		// ServiceManager.mDevice are always the target.
		BluetoothGattService mainService = mGatt.getService(ServiceManager.mDevice, BLEService.BLE_SERVICE);

		if (mainService == null) {
			Log.e("=====", "service not found!");
			return;
		}
		BluetoothGattCharacteristic mainCharac = mainService.getCharacteristic(BLEService.BLE_RECEIVE_UUID);
		if (mainCharac == null) {
			Log.e("=====", "charateristic not found!");
			return;
		}
		boolean registered = false;
		// Notification is enabled locally first, then the CCC descriptor is written so the
		// peripheral starts sending; the write happens only if local registration succeeded and
		// the descriptor exists.
		registered = mGatt.setCharacteristicNotification(mainCharac, true);

		if (registered) {
			BluetoothGattDescriptor clientConfig = mainCharac.getDescriptor(BLEService.CCC);
			if (clientConfig != null) {
				clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				mGatt.writeDescriptor(clientConfig);
			}
		}
	}

	@Override
	public void disableNotification(UUID uService, UUID uCharac, BluetoothDevice device) {
		// Unlike enableNotification, this looks up the service on the given device; the UUID
		// arguments are likewise not used.
		BluetoothGattService mainService = mGatt.getService(device, BLEService.BLE_SERVICE);
		if (mainService == null) {
			Log.e("=====", "service not found!");
			return;
		}
		BluetoothGattCharacteristic mainCharac = mainService.getCharacteristic(BLEService.BLE_RECEIVE_UUID);
		if (mainCharac == null) {
			Log.e("=====", "charateristic not found!");
			return;
		}
		boolean registered = false;
		registered = mGatt.setCharacteristicNotification(mainCharac, false);

		if (registered) {
			BluetoothGattDescriptor clientConfig = mainCharac.getDescriptor(BLEService.CCC);
			if (clientConfig != null) {
				clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
				mGatt.writeDescriptor(clientConfig);
			}
		}
	}

	@Override
	public void readCharac(UUID uService, UUID uCharac) {
		// Unlike the notification methods, this uses the given UUIDs, on ServiceManager.mDevice;
		// the value arrives in onCharacteristicRead.
		BluetoothGattService mainService = mGatt.getService(ServiceManager.mDevice, uService);
		if (mainService == null) {
			Log.e("=====", "service not found!");
			return;
		}
		BluetoothGattCharacteristic mainCharac = mainService.getCharacteristic(uCharac);
		if (mainCharac == null) {
			Log.e("=====", "charateristic not found!");
			return;
		}
		mGatt.readCharacteristic(mainCharac);
	}

	@Override
	public void execute(byte[] send) {
		if (mGatt == null) {
			return;
		}
		BluetoothGattService mHRP = mGatt.getService(ServiceManager.mDevice, BLEService.BLE_SERVICE);
		if (mHRP == null) {
			Log.e("====", "HRP service not found!");
			return;
		}

		BluetoothGattCharacteristic mCharac = mHRP.getCharacteristic(BLEService.BLE_SEND_UUID);
		if (mCharac == null) {
			Log.e("====", "HEART RATE Copntrol Point charateristic not found!");
			return;
		}
		// Notification on the receive characteristic is enabled again before each send, because
		// enableNotification does not use its arguments.
		enableNotification(BLEService.BLE_SERVICE, BLEService.BLE_SEND_UUID);
		mCharac.setValue(send);

		try {
			// Blocks the calling thread for 500 ms between the descriptor write request and the
			// characteristic write; if interrupted, it prints the trace and still writes.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mGatt.writeCharacteristic(mCharac);
	}

	@Override
	public List<BluetoothDevice> getConnectedDevices() {
		return null;
	}
	/**
	 * Only logs under TAG; nothing is shown to the user.
	 */
	private void showMessage(String msg) {
		Log.e(TAG, msg);
	}

}
