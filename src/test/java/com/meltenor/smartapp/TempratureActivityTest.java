/*
 * Tests the thermometer screen with a meter simulated over a shadow Bluetooth socket. The test
 * opens the screen for the bench member, presses the test button, picks the meter, and checks the
 * start frame the app writes. It then sends two frames, waits for the shown value, and checks the
 * stored row both locally and on the service. setUp opens a bench session for the Temprature kind,
 * and tearDown unlinks the bench before stopping the server.
 */
package com.meltenor.smartapp;

import static com.meltenor.meters.MeterBench.MEMBER;
import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.TextView;

import com.meltenor.TestApp;
import com.meltenor.meters.MeterBench;
import com.yufan.urionchina.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.tempuri.AppServiceStandIn;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TempratureActivityTest {
	private AppServiceStandIn server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		MeterBench.session("Temprature");
	}

	@After
	public void tearDown() throws Exception {
		MeterBench.unlink();
		server.stop();
	}

	/** The thermometer gets its start frame; a body reading in °C lands in temperature and on the service. */
	@Test
	public void bodyReadingIsShownAndStored() throws Exception {
		BluetoothDevice thermometer = MeterBench.meter("Thermo");
		ShadowBluetoothSocket socket = MeterBench.socket(thermometer);
		Intent fromCatalog = new Intent(TestApp.app(), TempratureActivity.class).putExtra("gname", MEMBER);
		TempratureActivity screen = Robolectric.buildActivity(TempratureActivity.class, fromCatalog).setup().get();
		screen.findViewById(R.id.testbtn).performClick();
		MeterBench.pick(screen);
		// The first six bytes the app writes to the socket must be the start frame, and the
		// readings are sent only after it.
		assertEquals("fefdaaa00d0a", MeterBench.received(socket, 6));

		// the app reads every second frame: body mode (01), °C (1a), 0x016d = 365
		MeterBench.send(socket, "fd1a01016d000000" + "fd1a01016d000000");
		final TextView value = screen.findViewById(R.id.tempvalue);
		// Waits until the screen shows 36.5, which is 365 divided by ten.
		MeterBench.waitFor(() -> value.getText().toString().equals("36.5"));

		List<ContentValues> rows = MeterBench.local("temperature");
		// Two frames arrive, but only one row is stored. It has unit C and item 1, matching the
		// body-mode byte.
		assertEquals(1, rows.size());
		assertEquals("C", rows.get(0).getAsString("unit"));
		assertEquals(1, (int) rows.get(0).getAsInteger("itemname"));
		// The service holds one Temperature record with the same id as the local row and the value
		// 36.5.
		JSONObject up = MeterBench.server("Temperature", 1).getJSONObject(0);
		assertEquals(rows.get(0).getAsString("id"), up.getString("id"));
		assertEquals(36.5, up.getDouble("temvalue"), 0.001);
	}
}
