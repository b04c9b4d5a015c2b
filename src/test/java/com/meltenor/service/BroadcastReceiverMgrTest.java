package com.meltenor.service;

import static com.ixreno.BleTestSupport.awaitFrame;
import static com.ixreno.BleTestSupport.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ixreno.BleTestSupport;
import com.ixreno.base.ServiceManager;
import com.meltenor.TestApp;
import com.meltenor.smartapp.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.tempuri.AppServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class BroadcastReceiverMgrTest {
	private AppServiceStandIn server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		TestApp.guideSeen();
		BleTestSupport.setUp();
		// the call and SMS reminders as BraceletNoticeActivity's switches store them
		TestApp.app().getSharedPreferences("switch", Context.MODE_PRIVATE).edit().putBoolean("sw4", true)
				.putBoolean("sw6", true).putString("address", BleTestSupport.ADDRESS).commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * With the receivers LoginActivity registers, a ringing phone finds the bracelet and makes
	 * it vibrate, hanging up drops the link, and an SMS finds it again and makes it vibrate.
	 */
	@Test
	public void callAndSmsMakeTheBraceletVibrate() {
		Robolectric.buildActivity(LoginActivity.class).setup();
		phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
		BluetoothGatt gatt = found();
		// The whole written frame must equal frame(0x36, 10), not just its command byte.
		assertArrayEquals(frame(0x36, 10), awaitFrame(gatt, 0x36));
		// Once the bracelet acknowledges the vibrate command, no scan may still be running.
		BleTestSupport.reply(gatt, 0x36);
		assertFalse(BleTestSupport.scanning());

		phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
		assertFalse(ServiceManager.isBluetoothConnection);

		// The SMS arrives the way the system delivers it: a "pdus" extra holding an array of raw
		// PDUs built from hex.
		TestApp.app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus",
				new Object[] { pdu("0004" + "0B91" + "3108108300F0" + "0000" + "52105121000000" + "02E834") }));
		BleTestSupport.idle();
		assertArrayEquals(frame(0x36, 10), awaitFrame(found(), 0x36));
		// No log entry may carry the message "hi".
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
			assertNotEquals("hi", l.msg);
		}
	}

	/** A call hung up before the bracelet is found stops the reminder's scan. */
	@Test
	public void callEndedBeforeTheBraceletIsFoundStopsTheScan() {
		Robolectric.buildActivity(LoginActivity.class).setup();
		phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING);
		BleTestSupport.await("a scan", BleTestSupport::scanning);
		phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE);
		BleTestSupport.await("the scan to stop", () -> !BleTestSupport.scanning());
	}

	/**
	 * The shadow's call state and the broadcast's extras carry the same state, so a receiver sees
	 * the same call whichever one it reads; idling then runs what the receivers posted to the main
	 * looper.
	 */
	private static void phone(int state, String extraState) {
		TelephonyManager tm = (TelephonyManager) TestApp.app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(state, "10086");
		TestApp.app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, extraState).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "10086"));
		BleTestSupport.idle();
	}

	/** The scan the reminder starts finds the saved bracelet, and LoginActivity connects to it without holding up the screen. */
	private static BluetoothGatt found() {
		BleTestSupport.await("a scan", BleTestSupport::scanning);
		long start = System.currentTimeMillis();
		BleTestSupport.advertise();
		// Advertising must return within 1500 ms, so connecting to the found bracelet may not
		// block the thread that delivers the scan result.
		assertTrue(System.currentTimeMillis() - start < 1500);
		return BleTestSupport.accept();
	}

	private static byte[] pdu(String hex) {
		// Each pair of hex digits becomes one byte, e.g. "0AFF" gives {10, -1}; an odd last digit
		// is dropped.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
