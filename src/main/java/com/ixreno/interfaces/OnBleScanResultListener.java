package com.ixreno.interfaces;

import android.bluetooth.BluetoothDevice;

/**
 * Scan results from the BLE controller.
 */
public interface OnBleScanResultListener {

	public void onScanResult(BluetoothDevice device, int rssi);

	public void onScanErrorInfo(String error);
}
