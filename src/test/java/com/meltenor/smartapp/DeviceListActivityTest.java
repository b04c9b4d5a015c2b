/*
 * Tests the classic Bluetooth meter list opened from a meter screen. It shows bonded and
 * discovered devices and returns the pick to the screen that started it. The list is built from
 * the intent that screen started, and its result is handed back by hand with receiveResult. The
 * tests then check the link that follows, or the start button becoming usable again. MeterBench
 * prepares the session and the meter before each test and unlinks after it.
 */
package com.meltenor.smartapp;

import static com.meltenor.meters.MeterBench.MEMBER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.meltenor.TestApp;
import com.meltenor.meters.MeterBench;
import com.yufan.urionchina.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
	/**
	 * The address of the meter that turns up through discovery, apart from the bonded one.
	 */
	private static final String FOUND = "66:77:88:99:AA:BB";

	@Before
	public void setUp() {
		MeterBench.session("Temprature");
		MeterBench.meter("Thermo");
	}

	@After
	public void tearDown() throws Exception {
		MeterBench.unlink();
	}

	/** The list shows bonded and discovered meters; the one picked is kept as the app's meter address. */
	@Test
	public void pickedMeterAddressIsKept() throws Exception {
		Intent fromCatalog = new Intent(TestApp.app(), TempratureActivity.class).putExtra("gname", MEMBER);
		TempratureActivity screen = Robolectric.buildActivity(TempratureActivity.class, fromCatalog).setup().get();
		screen.findViewById(R.id.testbtn).performClick();
		// The intent the screen started for DeviceListActivity, used both to build the list and to
		// return its result.
		Intent request = MeterBench.started(screen, DeviceListActivity.class);
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request).setup().get();
		BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(FOUND);
		// An ACTION_FOUND broadcast stands for discovery finding the meter; idling the main looper
		// lets the list's receiver add it.
		list.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		shadowOf(Looper.getMainLooper()).idle();
		ListView devices = list.findViewById(R.id.devices);
		// One bonded meter plus the one just found.
		assertEquals(2, devices.getAdapter().getCount());

		// Position 1 is the discovered meter.
		devices.performItemClick(null, 1, 1);
		assertTrue(list.isFinishing());
		// The list's result code and intent are handed back to the screen as if the list had
		// returned.
		shadowOf(screen).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// the thermometer's start frame: the link to the picked meter is up
		assertEquals("fefdaaa00d0a", MeterBench.received(MeterBench.socket(found), 6));
		assertEquals(FOUND, TestApp.app().getAddress());
		assertEquals(found, TestApp.app().getService().getDevice());
	}

	/** Leaving the list without a pick lets the blood pressure start button be pressed again. */
	@Test
	public void leavingTheListGivesTheStartButtonBack() {
		Intent fromCatalog = new Intent(TestApp.app(), BloodTestActivity.class).putExtra("gname", MEMBER);
		BloodTestActivity screen = Robolectric.buildActivity(BloodTestActivity.class, fromCatalog).setup().get();
		screen.findViewById(R.id.start).performClick();
		// The start button stays disabled while the list is open.
		assertFalse(screen.findViewById(R.id.start).isEnabled());
		Intent request = MeterBench.started(screen, DeviceListActivity.class);
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request).setup().get();
		// Back leaves without a pick, and the result handed back must re-enable the start button.
		list.onBackPressed();
		shadowOf(screen).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertTrue(screen.findViewById(R.id.start).isEnabled());
	}
}
