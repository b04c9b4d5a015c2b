/*
 * Stand-in for the Samsung BLE SDK's com.samsung.android.sdk.bt.gatt.BluetoothGattCallback (events
 * of the GATT profile proxy). Only the members SamsungBLEController overrides; each is empty.
 */
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothDevice;

public abstract class BluetoothGattCallback {

	public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
	}

	public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
	}

	public void onServicesDiscovered(BluetoothDevice device, int status) {
	}

	public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
	}

	public void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
	}

	public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
	}
}
