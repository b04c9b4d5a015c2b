/*
 * Checks the body-fat scale flow. The app writes an eight-byte profile frame for the member, the
 * scale's answer is shown as weight and BMI, and eight named rows go to the bodyfat table and to
 * the Body upload. The second test calls BlutoothHelper.sendDataToDevice directly over a linked
 * socket, to check the frame's padding and its BCC byte.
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
import com.meltenor.service.BlutoothHelper;
import com.yufan.urionchina.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.tempuri.AppServiceStandIn;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BodyTestActivityTest {
	private AppServiceStandIn server;
	private BluetoothDevice scale;
	private ShadowBluetoothSocket socket;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		MeterBench.session("BodyFat");
		scale = MeterBench.meter("Scale");
		socket = MeterBench.socket(scale);
	}

	@After
	public void tearDown() throws Exception {
		MeterBench.unlink();
		server.stop();
	}

	/** The app sends the member's profile, the scale answers; eight bodyfat rows, here and on the service. */
	@Test
	public void scaleGetsTheProfileAndItsAnswerIsStoredAsEightRows() throws Exception {
		Intent fromCatalog = new Intent(TestApp.app(), BodyTestActivity.class).putExtra("gname", MEMBER);
		BodyTestActivity screen = Robolectric.buildActivity(BodyTestActivity.class, fromCatalog).setup().get();
		screen.findViewById(R.id.start).performClick();
		MeterBench.pick(screen);
		// man (01), 170 cm (aa), 30 years (1e), unit 01, BCC 00^01^00^aa^1e^01 = b4
		assertEquals("fe0001" + "00aa1e01b4", MeterBench.received(socket, 8));

		// This is the same body frame that ItemsServiceTest parses to 65.0 kg.
		MeterBench.send(socket, "ca129eaa028a00cd1e01c208022605dc");
		final TextView weight = screen.findViewById(R.id.tizhong);
		MeterBench.waitFor(() -> weight.getText().toString().equals("65.0"));
		// 65.0 kg divided by 1.70 m squared is 22.49, shown as 22.5.
		assertEquals("22.5", ((TextView) screen.findViewById(R.id.BMI)).getText().toString());

		List<ContentValues> rows = MeterBench.local("bodyfat");
		assertEquals(8, rows.size());
		// The rows are keyed by item name, so the check does not depend on the order they were
		// stored in.
		Map<String, String> local = new HashMap<String, String>();
		for (ContentValues row : rows) {
			local.put(row.getAsString("items"), row.getAsString("itemvalue"));
		}
		assertEquals("20.5", local.get("测脂肪"));
		assertEquals("1500.0", local.get("测BMR"));
		JSONArray up = MeterBench.server("Body", 8);
		assertEquals(8, up.length());
		// The first uploaded record shares the first local row's id.
		assertEquals(rows.get(0).getAsString("id"), up.getJSONObject(0).getString("id"));
	}

	/** A profile whose age fits one hex digit is padded to a byte, a woman is 00, and the BCC covers the payload. */
	@Test
	public void profileFramePadsSmallValuesAndEndsWithItsBcc() throws Exception {
		MeterBench.link(scale);
		// 150 cm and 12 years go out as 96 and 0c, each padded to two hex digits.
		BlutoothHelper.sendDataToDevice(150, 12, "0", "0", "01", TestApp.app());
		// 00^00^00^96^0c^01 = 9b
		assertEquals("fe000000960c019b", MeterBench.received(socket, 8));
	}
}
