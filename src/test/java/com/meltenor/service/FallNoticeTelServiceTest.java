/*
 * Tests the fall-help service and the accelerometer wake-up service, with Robolectric shadows
 * standing in for the sensor, media player, SMS manager and power manager. fall and move send
 * readings to every registered accelerometer listener, and the main looper is idled afterwards so
 * that posted dialog and sound work runs. The first test turns help on through the settings page
 * and builds the service from the intent that page started. The second writes the "switch"
 * preferences directly, setting sensitivity "seek" and switch "sw5". setUp signs in and registers
 * the accelerometer before any service is created, and tearDown destroys the service if one was
 * built.
 */
package com.meltenor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.meltenor.TestApp;
import com.meltenor.smartapp.MainViewPagerActivity;
import com.meltenor.smartapp.MemberRecords;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.tempuri.AppServiceStandIn;

import com.yufan.urionchina.R;

@RunWith(RobolectricTestRunner.class)
public class FallNoticeTelServiceTest {
	private AppServiceStandIn server;
	private ServiceController<FallNoticeTelService> service;
	private Sensor accelerometer;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		MemberRecords.login();
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors().addSensor(accelerometer);
		// Every media source gets a 2000 ms duration and no preparation delay, so the warning
		// sound can be prepared and played at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		server.stop();
	}

	/**
	 * Help switched on in the settings page with a number to call, one for the SMS and a
	 * sensitivity; a jolt then stillness warns with the dialog and the sound, and its OK sends the SMS
	 * and calls; help switched off stops the service.
	 */
	@Test
	public void fallWarnsThenSendsTheSmsAndCalls() {
		Intent intent = new Intent(TestApp.app(), MainViewPagerActivity.class).putExtra("viewpager", "3");
		MainViewPagerActivity main = Robolectric.buildActivity(MainViewPagerActivity.class, intent).setup().get();
		SeekBar sensitivity = (SeekBar) main.findViewById(R.id.diedao_progress);
		sensitivity.setProgress(10);
		// setProgress does not call onStopTrackingTouch, so the listener is called by hand, as a
		// finished drag would call it.
		shadowOf(sensitivity).getOnSeekBarChangeListener().onStopTrackingTouch(sensitivity);
		main.findViewById(R.id.radioon).performClick();
		AlertDialog numbers = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) numbers.findViewById(R.id.tel)).setText("13700000001");
		((EditText) numbers.findViewById(R.id.sms1)).setText("13700000002");
		// The entered numbers are confirmed through this dialog's negative button.
		numbers.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent start = shadowOf(TestApp.app()).getNextStartedService();
		assertEquals(FallNoticeTelService.class.getName(), start.getComponent().getClassName());
		// Robolectric records a started service but does not run it, so the service is built here
		// from that intent, with flags 0 and start id 1.
		service = Robolectric.buildService(FallNoticeTelService.class, start).create().startCommand(0, 1);
		// (10.9 - 9.4) * 10 goes past the sensitivity 10 (not past the service's default 20)
		fall(10.9f, 0, 201);
		AlertDialog warning = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		assertEquals("紧急电话", shadowOf(warning).getTitle().toString());
		assertTrue(((TextView) warning.findViewById(R.id.content)).getText().toString()
				.startsWith("是否拨打紧急电话！"));
		assertTrue(service.get().player.isPlaying());

		// The positive button stops the sound, sends the SMS to the second number and starts a
		// call to the first; all of this is checked after idling the looper.
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(service.get().player.isPlaying());
		assertEquals("13700000002",
				shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		Intent call = shadowOf(TestApp.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://13700000001", call.getDataString());

		main.findViewById(R.id.radiooff).performClick();
		assertEquals(FallNoticeTelService.class.getName(),
				shadowOf(TestApp.app()).getNextStoppedService().getComponent().getClassName());
		// The default true in getBoolean means a missing key would fail here, so sw5 must have
		// been written as false.
		assertFalse(TestApp.app().getSharedPreferences("switch", Context.MODE_PRIVATE).getBoolean("sw5", true));
	}

	/**
	 * No warning while help is off, for a jolt under the sensitivity, or when the wearer keeps
	 * moving after the jolt.
	 */
	@Test
	public void noWarningWhenOffWeakOrStillMoving() {
		SharedPreferences settings = TestApp.app().getSharedPreferences("switch", Context.MODE_PRIVATE);
		settings.edit().putInt("seek", 30).putBoolean("sw5", false).commit();
		service = Robolectric.buildService(FallNoticeTelService.class).create().startCommand(0, 1);
		// With sw5 false this jolt is ignored, even though (15 - 9.4) * 10 = 56 passes 30.
		fall(15, 0, 201);
		settings.edit().putBoolean("sw5", true).commit();
		// (12.3 - 9.4) * 10 = 29, just under the stored sensitivity 30.
		fall(12.3f, 0, 201);
		// This jolt passes, but 250 moving readings come before the still ones.
		fall(15, 250, 201);
		// 900 still readings with no jolt at all.
		fall(9.8f, 0, 900);
		assertNull(ShadowAlertDialog.getLatestDialog());
		// A null player means no warning sound was set up in any of the four cases.
		assertNull(service.get().player);
	}

	/** The accelerometer wake-up service holds its wake lock while its loop runs and lets it go when the loop ends. */
	@Test
	public void wakeUpServiceLetsItsWakeLockGo() throws Exception {
		WeekUpService s = Robolectric.buildIntentService(WeekUpService.class).create().get();
		Thread worker = new Thread(() -> s.onHandleIntent(new Intent()));
		worker.start();
		// Waiting until the lock has been held at least twice shows that the loop ran two ticks
		// before it is interrupted.
		TestApp.await("two ticks", 5000, () -> ShadowPowerManager.getLatestWakeLock() != null
				&& shadowOf(ShadowPowerManager.getLatestWakeLock()).getTimesHeld() >= 2);
		worker.interrupt();
		worker.join();
		// After the interrupt and the join, the loop must have released the lock.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	private ShadowSensorManager sensors() {
		return shadowOf((SensorManager) TestApp.app().getSystemService(Context.SENSOR_SERVICE));
	}

	/** A jolt of this strength, then moving readings (11), then still ones (9.8). */
	private void fall(float jolt, int moving, int still) {
		move(0, 0, jolt);
		for (int i = 0; i < moving; i++) {
			move(0, 0, 11);
		}
		for (int i = 0; i < still; i++) {
			move(0.3f, 0.2f, 9.8f);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void move(float x, float y, float z) {
		sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { x, y, z }).build());
	}
}
