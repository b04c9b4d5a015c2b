/*
 * Stand-in for the Samsung BLE SDK's com.samsung.android.sdk.bt.gatt.BluetoothGattDescriptor. Only
 * the members SamsungBLEController uses; the two values are the Client Characteristic
 * Configuration's notify on and off.
 */
package com.samsung.android.sdk.bt.gatt;

public class BluetoothGattDescriptor {

	public static final byte[] ENABLE_NOTIFICATION_VALUE = {0x01, 0x00};
	public static final byte[] DISABLE_NOTIFICATION_VALUE = {0x00, 0x00};

	public void setValue(byte[] value) {
	}
}
