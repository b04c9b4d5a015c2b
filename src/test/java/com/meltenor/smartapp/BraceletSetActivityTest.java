/*
 * Tests the bracelet settings screen over a simulated BLE link: binding, unbinding through the
 * icon, setting the goal steps, renaming the bracelet and syncing the clock. Each test links
 * through pick() and connected(). connected() answers the screen's two opening polls (0x4B, then
 * 0x08) in that order before any setting is sent. Every setting is then checked as one exact frame
 * followed by reply(), and the result toast appears only after that reply.
 */
package com.meltenor.smartapp;

import static com.ixreno.BleTestSupport.awaitFrame;
import static com.ixreno.BleTestSupport.frame;
import static com.ixreno.BleTestSupport.reply;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.ixreno.BleTestSupport;
import com.ixreno.base.ServiceManager;
import com.meltenor.TestApp;
import com.meltenor.datamanager.ForDBUserManager;
import com.yufan.urionchina.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BraceletSetActivityTest {
	private ActivityController<BraceletSetActivity> controller;
	private BraceletSetActivity screen;

	@Before
	public void setUp() {
		BleTestSupport.setUp();
		// Binding needs a current member; the last test clears it with setUser(null) to reach the
		// no-member message.
		BleTestSupport.member();
		controller = Robolectric.buildActivity(BraceletSetActivity.class).setup();
		screen = controller.get();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	/** Bind with no bracelet linked picks one, connects, binds it to the member and sends the profile; the icon disconnects. */
	@Test
	public void bindPicksConnectsAndBindsTheBracelet() {
		// With no bracelet linked, bind first opens the device picker rather than sending
		// anything.
		screen.findViewById(R.id.pedometer_binging).performClick();
		BleTestSupport.pick(screen);
		// The picked device's name is copied into the id field.
		assertEquals(BleTestSupport.NAME, ((EditText) screen.findViewById(R.id.setting_pedometer_set_id)).getText().toString());
		BluetoothGatt gatt = connected();

		// The profile frame is compared whole. Only its reply brings the bind toast and stores the
		// bracelet's address as the member's device.
		assertArrayEquals(frame(0x02, 1, 30, 175, 70, 70), awaitFrame(gatt, 0x02));
		reply(gatt, 0x02);
		assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(BleTestSupport.ADDRESS, new ForDBUserManager(screen).getUserDevice());

		// While linked, the icon disconnects: the GATT is closed and
		// ServiceManager.isBluetoothConnection drops to false.
		screen.findViewById(R.id.bluetoothico).performClick();
		BleTestSupport.idle();
		assertFalse(ServiceManager.isBluetoothConnection);
		assertTrue(shadowOf(gatt).isClosed());
		assertEquals("手环已经断开", ShadowToast.getTextOfLatestToast());
	}

	/** Goal steps, a new name (at most the 14 characters a frame holds, then the reset) and the phone's time go to the bracelet. */
	@Test
	public void goalNameAndTimeAreSet() {
		screen.findViewById(R.id.bluetoothico).performClick();
		BleTestSupport.pick(screen);
		BluetoothGatt gatt = connected();
		assertEquals("手环已经连接", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.goald_textView)).setText("70000");
		screen.findViewById(R.id.set_daily_goald).performClick();
		// 70000 is 0x011170, sent as three bytes, high byte first: 0x01, 0x11, 0x70.
		assertArrayEquals(frame(0x0B, 0x01, 0x11, 0x70), awaitFrame(gatt, 0x0B));
		reply(gatt, 0x0B);
		assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.setting_pedometer_set_id)).setText("WalkingBand-2025");
		screen.findViewById(R.id.setting_pedometer_get_id).performClick();
		// "WalkingBand-2025" has 16 characters; only the first 14 fit the frame, so
		// "WalkingBand-20" is sent.
		assertArrayEquals(frame(0x3D, 'W', 'a', 'l', 'k', 'i', 'n', 'g', 'B', 'a', 'n', 'd', '-', '2', '0'), awaitFrame(gatt, 0x3D));
		reply(gatt, 0x3D);
		assertEquals("设备名称修改成功,即将重启设备！", ShadowToast.getTextOfLatestToast());
		// After the rename is answered, a bare 0x2E frame follows with no payload.
		assertArrayEquals(frame(0x2E), awaitFrame(gatt, 0x2E));

		Calendar now = Calendar.getInstance();
		now.set(2031, Calendar.NOVEMBER, 23, 21, 45, 37);
		// A fixed clock makes the time frame predictable.
		SystemClock.setCurrentTimeMillis(now.getTimeInMillis());
		screen.findViewById(R.id.setting_pedometer_get_time).performClick();
		// 2031-11-23 21:45:37 is sent with the year as 0x31, the month as plain 11, and day, hour,
		// minute and second as 0x23, 0x21, 0x45, 0x37, so the hex digits read as the decimal ones.
		assertArrayEquals(frame(0x01, 0x31, 11, 0x23, 0x21, 0x45, 0x37), awaitFrame(gatt, 0x01));
		reply(gatt, 0x01);
		assertEquals("同步成功！", ShadowToast.getTextOfLatestToast());
	}

	/** While linked, an empty goal and a bind with no member each give their message, and the screen stays. */
	@Test
	public void emptyGoalAndBindWithNoMemberGiveTheirMessage() {
		screen.findViewById(R.id.bluetoothico).performClick();
		BleTestSupport.pick(screen);
		connected();
		((EditText) screen.findViewById(R.id.goald_textView)).setText("");
		screen.findViewById(R.id.set_daily_goald).performClick();
		assertEquals("请输入目标步数！", ShadowToast.getTextOfLatestToast());
		// An empty goal is rejected before any progress dialog stays on screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Clearing the user makes the bind hit the no-member check while the link is still up.
		TestApp.app().setUser(null);
		screen.findViewById(R.id.pedometer_binging).performClick();
		assertEquals("请先添加用户，再进行操作！", ShadowToast.getTextOfLatestToast());
	}

	/** The bracelet takes the link and answers the screen's goal-steps and goal-rate polls. */
	private BluetoothGatt connected() {
		// After the link is up the screen polls the goal steps (0x4B) and then the goal rate
		// (0x08). Each poll waits for its reply, so the order of the answers matters.
		BluetoothGatt gatt = BleTestSupport.accept();
		awaitFrame(gatt, 0x4B);
		// 0x27, 0x10 is 0x2710, which is 10000 goal steps.
		reply(gatt, 0x4B, 0, 0x27, 0x10);
		assertEquals("10000", ((EditText) screen.findViewById(R.id.goald_textView)).getText().toString());
		// The goal-rate poll carries 0 in its second byte.
		assertEquals(0, awaitFrame(gatt, 0x08)[1]);
		// The last reply byte, 42, is what the screen shows as "42%".
		reply(gatt, 0x08, 0, 0x25, 5, 0x20, 42);
		assertEquals("42%", ((TextView) screen.findViewById(R.id.show_daily_goald)).getText().toString());
		return gatt;
	}

}
