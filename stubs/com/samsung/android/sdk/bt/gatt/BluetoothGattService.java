/*
 * Stand-in for the Samsung BLE SDK's com.samsung.android.sdk.bt.gatt.BluetoothGattService. Only
 * the member SamsungBLEController calls.
 */
package com.samsung.android.sdk.bt.gatt;

import java.util.UUID;

public class BluetoothGattService {

	public BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
		return null;
	}
}
