/*
 * Stand-in for the Samsung BLE SDK's com.samsung.android.sdk.bt.gatt.BluetoothGattCharacteristic.
 * Only the members SamsungBLEController calls; it just holds its value.
 */
package com.samsung.android.sdk.bt.gatt;

import java.util.UUID;

public class BluetoothGattCharacteristic {

	private byte[] mValue;

	public byte[] getValue() {
		return mValue;
	}

	public void setValue(byte[] value) {
		mValue = value;
	}

	public BluetoothGattDescriptor getDescriptor(UUID uuid) {
		return null;
	}
}
