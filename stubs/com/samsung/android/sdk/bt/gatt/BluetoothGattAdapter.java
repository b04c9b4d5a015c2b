/*
 * Stand-in for the Samsung BLE SDK's com.samsung.android.sdk.bt.gatt.BluetoothGattAdapter (hands
 * out the GATT profile proxy). No Samsung stack is here: getProfileProxy returns false and never
 * calls the listener.
 */
package com.samsung.android.sdk.bt.gatt;

import android.bluetooth.BluetoothProfile;
import android.content.Context;

public class BluetoothGattAdapter {

	public static boolean getProfileProxy(Context context, BluetoothProfile.ServiceListener listener, int profile) {
		return false;
	}

	public static void closeProfileProxy(int profile, BluetoothGatt proxy) {
	}
}
