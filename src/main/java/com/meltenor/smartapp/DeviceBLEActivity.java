package com.meltenor.smartapp;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixreno.tools.BleTool;
import com.meltenor.application.RbxtApp;
import com.meltenor.service.BleService;
import com.yufan.urionchina.R;

import java.util.ArrayList;

/**
 * Picks the bracelet: scans for BLE devices and lists the named ones. A tap stops the scan, leaves
 * the device unconnected in a BleService stored with rbxt.setBleService and returns RESULT_OK.
 */
public class DeviceBLEActivity extends Activity {
	private BleService bs;
	private ArrayAdapter<String> mAdapter;
	// Devices in row order; BluetoothDevice equality is by address, so each gets one row.
	private ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	// Scan hits arrive as what 0 with the device in obj.
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				BluetoothDevice device = (BluetoothDevice) msg.obj;
				if (device.getName() != null && !devices.contains(device)) {
					devices.add(device);
					mAdapter.add(device.getName() + "\n" + device.getAddress());
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_ble);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.devices);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bs.DeviceStopScan();
				bs.SetDevice(devices.get(position));
				((RbxtApp) getApplication()).setBleService(bs);
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		// The tool binds its service asynchronously, and a scan asked before that does nothing,
		// so this button scans again.
		findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bs.btnChooseItem(100);
			}
		});

		bs = new BleService(new BleTool(this), mHandler);
		bs.DeviceStartScan();
	}

	@Override
	public void onBackPressed() {
		bs.DeviceStopScan();
		super.onBackPressed();
	}
}
