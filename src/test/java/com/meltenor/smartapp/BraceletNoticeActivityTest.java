/*
 * Tests the bracelet alarm screen: saving a slot's time and days through its dialog, and switching
 * slots on and off over a simulated BLE link. Each test links through openConnected(), changes a
 * slot, and then compares the 0x23 frame written to the GATT with the expected bytes. The screen's
 * toast and stored switch state change only after reply() answers that frame. Stored state lives
 * in the "switch" preferences, which some tests fill before the screen is built.
 */
package com.meltenor.smartapp;

import static com.ixreno.BleTestSupport.awaitFrame;
import static com.ixreno.BleTestSupport.frame;
import static com.ixreno.BleTestSupport.reply;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixreno.BleTestSupport;
import com.meltenor.TestApp;
import com.yufan.urionchina.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BraceletNoticeActivityTest {
	private ActivityController<BraceletNoticeActivity> controller;
	private BraceletNoticeActivity screen;
	/**
	 * The "switch" preferences, where the screen keeps each slot's time ("weektimeN"), its days
	 * ("weekintN"), its switch ("alertN"), plus "sw4" and the linked address.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		BleTestSupport.setUp();
		prefs = TestApp.app().getSharedPreferences("switch", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		// Every test assigns controller, either directly or through openConnected(), so tearDown
		// always has a screen to shut down.
		controller.pause().stop().destroy();
	}

	/** A slot's time and days set in its dialog go to the bracelet when the slot is switched on. */
	@Test
	public void alarmSetInTheDialogGoesToTheBracelet() {
		BluetoothGatt gatt = openConnected();
		screen.findViewById(R.id.weektime2).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.timePicker);
		// 7:05 is expected back on the slot label as "07:05" and in the frame as 0x07, 0x05.
		picker.setHour(7);
		picker.setMinute(5);
		((CheckBox) dialog.findViewById(R.id.week1)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.week7)).setChecked(true);
		// The negative button is the one that keeps the picked time and days, as the label update
		// that follows shows.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		BleTestSupport.idle();
		assertEquals("07:05", ((TextView) screen.findViewById(R.id.weektime2)).getText().toString());

		tap(R.id.alert2);
		// The frame holds slot 1 (weektime2), on = 1, the time 0x07 0x05, then seven day flags for
		// days 0 to 6. week1 stores day 1 and week7 stores day 0, so the first two flags are set.
		assertArrayEquals(frame(0x23, 1, 1, 0x07, 0x05, 1, 1, 0, 0, 0, 0, 0), awaitFrame(gatt, 0x23));
		// The toast and the "alert2" preference change only after the bracelet answers the 0x23
		// frame.
		reply(gatt, 0x23);
		assertEquals("闹铃已开启！", ShadowToast.getTextOfLatestToast());
		assertEquals(true, prefs.getBoolean("alert2", false));
	}

	/** Each switch sends its own slot, on or off, with the days the dialog stored. */
	@Test
	public void eachSwitchSendsItsOwnSlot() {
		// "alert2" starts true, so tapping it below switches slot 1 off, while alert1 has no
		// stored state and switches on.
		prefs.edit().putString("weektime1", "06:30").putString("weekint1", "1,2,3,4,5,").putString("weektime2", "21:00")
				.putString("weekint2", "6,0").putBoolean("alert2", true).commit();
		BluetoothGatt gatt = openConnected();
		tap(R.id.alert1);
		// Slot 0, on, 06:30 written as 0x06 0x30, and days "1,2,3,4,5," as flags 1 to 5 set with
		// flags 0 and 6 clear.
		assertArrayEquals(frame(0x23, 0, 1, 0x06, 0x30, 0, 1, 1, 1, 1, 1, 0), awaitFrame(gatt, 0x23));
		reply(gatt, 0x23);
		tap(R.id.alert2);
		// Slot 1 is off here; "21:00" becomes 0x21 0x00, and days "6,0" set only the first and
		// last flags.
		assertArrayEquals(frame(0x23, 1, 0, 0x21, 0x00, 1, 0, 0, 0, 0, 0, 1), awaitFrame(gatt, 0x23));
		reply(gatt, 0x23);
		assertEquals("闹铃已关闭！", ShadowToast.getTextOfLatestToast());
		assertEquals(false, prefs.getBoolean("alert2", true));
	}

	/** Off the link a switch stores nothing; a pick stores the call reminder it shows on; a dialog starts at the saved time. */
	@Test
	public void storedStateFollowsTheScreen() {
		prefs.edit().putString("weektime1", "06:30").putString("weekint1", "1,").commit();
		// Built without a link, so the switch tap below has no bracelet to write to.
		controller = Robolectric.buildActivity(BraceletNoticeActivity.class).setup();
		screen = controller.get();
		tap(R.id.alert1);
		// Without a link the tap only asks the user to connect, and "alert1" stays unstored.
		assertEquals("请先点击右上角蓝牙图标进行连接！", ShadowToast.getTextOfLatestToast());
		assertEquals(false, prefs.getBoolean("alert1", false));
		controller.pause().stop().destroy();

		openConnected();
		// Linking stores "sw4" as true and the bracelet's address.
		assertEquals(true, prefs.getBoolean("sw4", false));
		assertEquals(BleTestSupport.ADDRESS, prefs.getString("address", ""));
		screen.findViewById(R.id.weektime1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) dialog.findViewById(R.id.week2)).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		BleTestSupport.idle();
		// The time was not touched, so "06:30" surviving shows the dialog opened at the saved
		// time. The week2 box adds "2," after the stored "1,".
		assertEquals("06:30", prefs.getString("weektime1", ""));
		assertEquals("1,2,", prefs.getString("weekint1", ""));
	}

	/** The screen, linked to the bracelet picked through its Bluetooth icon. */
	private BluetoothGatt openConnected() {
		controller = Robolectric.buildActivity(BraceletNoticeActivity.class).setup();
		screen = controller.get();
		// The Bluetooth icon opens the device picker; pick() chooses the test bracelet and
		// accept() completes its GATT connection.
		screen.findViewById(R.id.bluetoothico).performClick();
		BleTestSupport.pick(screen);
		BluetoothGatt gatt = BleTestSupport.accept();
		assertEquals("手环已经连接,可以进行操作了！", ShadowToast.getTextOfLatestToast());
		return gatt;
	}

	/** A finger taps the switch. */
	private void tap(int id) {
		View v = screen.findViewById(id);
		// A press at (5,5) and a release 50 ms later are dispatched to the view. idle() then lets
		// the Bluetooth write and the toast run before the caller checks them.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		BleTestSupport.idle();
	}
}
