/*
 * Stand-in for the Samsung BLE SDK's com.samsung.android.sdk.bt.gatt.BluetoothGatt (the GATT
 * profile proxy used by SamsungBLEController on API 17). Only the members the app calls; no
 * Samsung stack is here, so BluetoothGattAdapter never hands one out and these do nothing.
 */
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

public class BluetoothGatt {

	public void registerApp(BluetoothGattCallback callback) {
	}

	public void unregisterApp() {
	}

	public void startScan() {
	}

	public void stopScan() {
	}

	public void connect(BluetoothDevice device, boolean autoConnect) {
	}

	public void cancelConnection(BluetoothDevice device) {
	}

	public void removeBond(BluetoothDevice device) {
	}

	public void discoverServices(BluetoothDevice device) {
	}

	public BluetoothGattService getService(BluetoothDevice device, UUID uuid) {
		return null;
	}

	public boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
		return false;
	}

	public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
	}

	public void writeDescriptor(BluetoothGattDescriptor descriptor) {
	}

	public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
		return false;
	}

	public boolean isBLEDevice(BluetoothDevice device) {
		return false;
	}
}
