package com.meltenor.smartapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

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
import org.robolectric.shadows.ShadowDialog;
import org.tempuri.AppServiceStandIn;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BloodsugarActivityTest {
	private AppServiceStandIn server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		MeterBench.session("BloodSugar");
	}

	@After
	public void tearDown() throws Exception {
		MeterBench.unlink();
		server.stop();
	}

	/** An after-meal reading is tagged 餐后 and lands in bloodsugar and on the service. */
	@Test
	public void readingCarriesTheMealTagChosen() throws Exception {
		BluetoothDevice glucose = MeterBench.meter("Glucose");
		ShadowBluetoothSocket socket = MeterBench.socket(glucose);
		Intent fromCatalog = new Intent(TestApp.app(), BloodsugarActivity.class).putExtra("gname", MeterBench.MEMBER);
		BloodsugarActivity screen = Robolectric.buildActivity(BloodsugarActivity.class, fromCatalog).setup().get();
		// This radio button chooses the after-meal tag that the row and the upload must both
		// carry.
		screen.findViewById(R.id.radio_pedometer).performClick();
		screen.findViewById(R.id.start).performClick();
		MeterBench.pick(screen);
		// the meter answers once the link is up and the screen has said so
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		MeterBench.waitFor(() -> "请滴血到试纸上...".equals(String.valueOf(shadowOf(pd).getMessage())));

		// result (six 88): 0x006c = 108 mg/dL = 6.0 mmol/L
		MeterBench.send(socket, "fe000000006c8800");
		// The row is written off the test thread, so the test polls for it instead of reading it
		// at once.
		MeterBench.waitFor(() -> MeterBench.local("bloodsugar").size() == 1);
		ContentValues row = MeterBench.local("bloodsugar").get(0);
		assertEquals("餐后", row.getAsString("eatpreorlast"));
		assertEquals(6.0, row.getAsDouble("sugarvalue"), 0.001);
		// The bar is set from the reading, 6.0 giving 6.
		assertEquals(6, ((ProgressBar) screen.findViewById(R.id.progress)).getProgress());
		// the reading shows on the dialog for two seconds, the UI thread free meanwhile
		assertTrue(pd.isShowing());
		assertEquals("测量餐后血糖：6.0", shadowOf(pd).getMessage().toString());
		// Advancing the main looper's clock by two seconds runs the delayed dismiss without a real
		// sleep.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(pd.isShowing());
		// The upload keeps the local row's id and meal tag.
		JSONObject up = MeterBench.server("Bloodsugar", 1).getJSONObject(0);
		assertEquals(row.getAsString("id"), up.getString("id"));
		assertEquals("餐后", up.getString("eatpreorlast"));
	}
}
