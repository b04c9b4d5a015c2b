/*
 * Tests the BLE device picker: a scan callback is fed advertisements, and the list must show each
 * named, discoverable device once as "name\naddress". The test also checks that back stops the
 * scan.
 */
package com.meltenor.smartapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.ixreno.BleTestSupport;
import com.meltenor.TestApp;
import com.yufan.urionchina.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeviceBLEActivityTest {

	@Before
	public void setUp() {
		BleTestSupport.setUp();
	}

	/**
	 * The picker lists each named device once; unnamed ones and ones that advertise without a
	 * discoverable flag are left out; back stops the scan.
	 */
	@Test
	public void listsEachNamedDiscoverableDeviceOnce() {
		// Building the activity starts the LE scan whose single callback is then fed by hand.
		ActivityController<DeviceBLEActivity> c = Robolectric.buildActivity(DeviceBLEActivity.class,
				new Intent(TestApp.app(), DeviceBLEActivity.class)).setup();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice unnamed = adapter.getRemoteDevice("00:11:22:33:44:66");
		BluetoothDevice beacon = adapter.getRemoteDevice("00:11:22:33:44:77");
		shadowOf(beacon).setName("Beacon");
		BleTestSupport.advertise();
		// The same device advertises twice but must appear once.
		BleTestSupport.advertise();
		BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
		// This record comes from a device with no name, so it is left out.
		scan.onLeScan(unnamed, -70, new byte[] { 0x02, 0x01, 0x06, 0x00 });
		// This one has a name, but its record lacks the discoverable flag, so it is left out too.
		scan.onLeScan(beacon, -70, new byte[] { 0x02, 0x01, 0x04, 0x00 });
		BleTestSupport.idle();

		ListView list = (ListView) c.get().findViewById(R.id.devices);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(BleTestSupport.NAME + "\n" + BleTestSupport.ADDRESS, list.getAdapter().getItem(0));

		c.get().onBackPressed();
		// Leaving with back must stop the scan.
		assertFalse(BleTestSupport.scanning());
	}
}
