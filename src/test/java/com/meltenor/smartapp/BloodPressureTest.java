package com.meltenor.smartapp;

import static com.meltenor.meters.MeterBench.MEMBER;
import static com.meltenor.meters.MeterBench.TEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.tempuri.AppServiceStandIn;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BloodPressureTest {
	private AppServiceStandIn server;
	private BluetoothDevice meter;
	private ShadowBluetoothSocket socket;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		MeterBench.session("BloodPress");
		meter = MeterBench.meter("BP");
		socket = MeterBench.socket(meter);
	}

	@After
	public void tearDown() throws Exception {
		MeterBench.unlink();
		server.stop();
	}

	/** Start, pick the meter, live pressure, result; the reading lands in sdp and on the service. */
	@Test
	public void measurementGoesFromStartThroughLivePressureToTheStoredResult() throws Exception {
		// The member's name travels in the gname extra, as it does when the screen is opened from
		// the catalogue.
		Intent fromCatalog = new Intent(TestApp.app(), BloodTestActivity.class).putExtra("gname", MEMBER);
		BloodTestActivity start = Robolectric.buildActivity(BloodTestActivity.class, fromCatalog).setup().get();
		start.findViewById(R.id.start).performClick();
		MeterBench.pick(start);
		// Picking the meter makes the app write these six bytes to it, and the meter answers them
		// with its start frame.
		assertEquals("fdfdfa050d0a", MeterBench.received(socket, 6));

		// The 06 start frame is what moves the app from the start screen to the measuring screen.
		MeterBench.send(socket, "fdfd060000000d");
		Intent toTesting = MeterBench.started(start, BloodTestingActivity.class);
		BloodTestingActivity testing = Robolectric.buildActivity(BloodTestingActivity.class, toTesting).setup().get();
		// Bytes 00 96 are 0x0096 = 150, which the measuring screen shows as the live value.
		MeterBench.send(socket, "fdfdfb00960d0a");
		final TextView live = testing.findViewById(R.id.sd);
		MeterBench.waitFor(() -> live.getText().toString().equals("150"));

		// Bytes 78 50 48 give 120/80/72; this result frame opens the result screen and stores the
		// reading.
		MeterBench.send(socket, "fdfdfc7850480d");
		Intent toResult = MeterBench.started(testing, BloodTestedActivity.class);
		BloodTestedActivity result = Robolectric.buildActivity(BloodTestedActivity.class, toResult).setup().get();
		assertEquals("120", ((TextView) result.findViewById(R.id.sys)).getText().toString());

		// There is exactly one sdp row, and its id reappears on the Vital upload, so the local and
		// remote records can be matched.
		List<ContentValues> rows = MeterBench.local("sdp");
		assertEquals(1, rows.size());
		assertEquals(80, (int) rows.get(0).getAsInteger("dia"));
		JSONObject up = MeterBench.server("Vital", 1).getJSONObject(0);
		assertEquals(rows.get(0).getAsString("id"), up.getString("id"));
		assertEquals(72, up.getInt("pul"));
		assertEquals(TEL, up.getString("tel"));
	}

	/** The result's colour is the higher band of the two values, each band from its lower bound. */
	@Test
	public void resultColourIsTheHigherBandOfTheTwoValues() {
		// The pairs show how the bands combine: 118/78 and 120/80 get different colours, so 120
		// and 80 start a higher band; 100/105 reaches its band by the diastolic value alone, and
		// 190/100 takes the higher band of its two values.
		int[][] readings = { { 118, 78, R.drawable.ui021 }, { 120, 80, R.drawable.ui023 }, { 135, 82, R.drawable.ui024 },
				{ 150, 70, R.drawable.ui025 }, { 100, 105, R.drawable.ui026 }, { 190, 100, R.drawable.ui022 } };
		for (int[] r : readings) {
			Intent toResult = new Intent(TestApp.app(), BloodTestedActivity.class).putExtra("name", MEMBER)
					.putExtra("sys", r[0]).putExtra("dia", r[1]).putExtra("pul", 70);
			BloodTestedActivity result = Robolectric.buildActivity(BloodTestedActivity.class, toResult).setup().get();
			// The failing pair is named in the message; the colour is checked by the resource id
			// the background was created from.
			assertEquals(r[0] + "/" + r[1], r[2], shadowOf(result.findViewById(R.id.bag).getBackground()).getCreatedFromResId());
		}
	}

	/** A meter error frame shows its message; confirming it goes back to the start screen. */
	@Test
	public void meterErrorShowsItsMessageAndConfirmGoesBackToStart() throws Exception {
		Intent fromStart = new Intent(TestApp.app(), BloodTestingActivity.class).putExtra("gname", MEMBER);
		BloodTestingActivity testing = Robolectric.buildActivity(BloodTestingActivity.class, fromStart).setup().get();
		// The screen is opened directly, so the meter is linked here instead of picked.
		MeterBench.link(meter);
		// Error code byte 0e; the dialog must show the app's message for that code.
		MeterBench.send(socket, "fdfdfd0e0d0a00");
		MeterBench.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("血压计异常 ，联系你的经销商", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// started fails the test unless the start screen is launched, which the confirm button
		// must do.
		MeterBench.started(testing, BloodTestActivity.class);
		assertTrue(testing.isFinishing());
	}

	/** The measuring screen left by the system back button stops its heart timer. */
	@Test
	public void measuringScreenLeftByBackStopsItsHeartTimer() throws Exception {
		Intent fromStart = new Intent(TestApp.app(), BloodTestingActivity.class).putExtra("gname", MEMBER);
		ActivityController<BloodTestingActivity> testing = Robolectric.buildActivity(BloodTestingActivity.class, fromStart).setup();
		// Back followed by the full teardown mirrors a user leaving the screen, and the heart
		// timer must be cancelled somewhere along that path.
		testing.get().onBackPressed();
		testing.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// The sleep gives a still-running timer time to post again; if the main looper has nothing
		// queued afterwards, no timer is left.
		Thread.sleep(600);
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** A lost link (an all-zero frame) goes straight back to the start screen. */
	@Test
	public void lostLinkGoesBackToStart() throws Exception {
		Intent fromStart = new Intent(TestApp.app(), BloodTestingActivity.class).putExtra("gname", MEMBER);
		BloodTestingActivity testing = Robolectric.buildActivity(BloodTestingActivity.class, fromStart).setup().get();
		MeterBench.link(meter);
		// Seven zero bytes stand for the lost link; no dialog is expected, and the start screen
		// opens at once.
		MeterBench.send(socket, "00000000000000");
		MeterBench.started(testing, BloodTestActivity.class);
		assertTrue(testing.isFinishing());
	}
}
