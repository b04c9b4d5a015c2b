/*
 * Registers the receiver before it starts discovery, so no found device is missed, then seeds the
 * list with bonded devices and adds each device that discovery finds. Both paths go through
 * addDevice, which keeps addresses and the list rows in the same order, so a tap maps the row
 * position straight to its address. onDestroy stops discovery and unregisters the receiver that
 * onCreate registered.
 */
package com.meltenor.smartapp;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yufan.urionchina.R;

import java.util.ArrayList;

/**
 * Picks a classic Bluetooth meter: lists the bonded devices and those found by discovery. A tap
 * returns RESULT_OK with the address under EXTRA_DEVICE_ADDRESS; leaving any other way returns 20.
 */
public class DeviceListActivity extends Activity {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mAdapter;
	// Addresses in row order, so each device gets one row.
	private ArrayList<String> addresses = new ArrayList<String>();
	private TextView title;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
				// Runs when discovery ends, with or without hits; the list stays as it is and
				// discovery is not started again.
				title.setText("选择设备");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list);
		// Back leaves with this code, which the callers take as cancel.
		setResult(20);
		title = (TextView) findViewById(R.id.title);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.devices);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Discovery is stopped before returning, since a running discovery slows the
				// connection the caller opens next.
				mBtAdapter.cancelDiscovery();
				Intent intent = new Intent();
				intent.putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
			addDevice(device);
		}
		// Returns at once; hits arrive later as ACTION_FOUND broadcasts on the main thread.
		mBtAdapter.startDiscovery();
	}

	private void addDevice(BluetoothDevice device) {
		// Dedupes by address, so a bonded device that discovery also reports keeps its first row.
		if (!addresses.contains(device.getAddress())) {
			addresses.add(device.getAddress());
			// A device whose name is not known shows "null" on its first line, since string
			// concatenation prints null that way.
			mAdapter.add(device.getName() + "\n" + device.getAddress());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBtAdapter.cancelDiscovery();
		unregisterReceiver(mReceiver);
	}
}
