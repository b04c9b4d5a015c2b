/*
 * Shares the default Bluetooth adapter, fetched once when this class loads.
 */
package com.meltenor.model;

import android.bluetooth.BluetoothAdapter;

public class BluetoolUtil {
	public static BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
}
