/*
 * Exercises the bracelet screen over BLE through BleTestSupport, which stands in for the bound
 * bracelet. It hands back the GATT connection, waits for the frames the app writes by command
 * byte, and injects the bracelet's replies. One test syncs past days into the bracelet table and
 * the service; the other runs real-time step counting and the goal ring. setUp seeds a member and
 * a bound bracelet. Each test must call open, because tearDown drives the controller that open
 * sets through pause, stop and destroy.
 */
package com.meltenor.smartapp;

import static com.ixreno.BleTestSupport.awaitFrame;
import static com.ixreno.BleTestSupport.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.ixreno.BleTestSupport;
import com.meltenor.TestApp;
import com.meltenor.control.TasksCompletedView;
import com.meltenor.db.DBOpenHelper;
import com.yufan.urionchina.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.tempuri.AppServiceStandIn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BraceletActivityTest {
	private AppServiceStandIn server;
	private ActivityController<BraceletActivity> controller;
	private BraceletActivity screen;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		BleTestSupport.setUp();
		BleTestSupport.member();
		BleTestSupport.bound();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		server.stop();
	}

	/**
	 * Sync connects to the bound bracelet and fetches each day since the newest stored one
	 * (day record, then goal rate) into the bracelet table; new days go to the service.
	 */
	@Test
	public void syncStoresEachMissingDayAndUploadsNewOnes() throws Exception {
		SQLiteDatabase db = new DBOpenHelper(TestApp.app()).getWritableDatabase();
		// A stored row for yesterday: the sync overwrites it and leaves three rows, and only the
		// two days not held before are uploaded.
		db.execSQL("insert into bracelet(id,name,tel,stepnum,caloric,distance,timespan,intime,goalrate) values('old',?,?,1,0,0,0,?,1)",
				new Object[] { BleTestSupport.MEMBER, BleTestSupport.TEL, BraceletActivity.getDateStr(-1) + " 00:00:00" });
		db.close();
		open();
		screen.findViewById(R.id.synbtn).performClick();
		BluetoothGatt gatt = BleTestSupport.accept();
		// The app asks for day offsets 2, 1 and 0 in turn, with the offset in each request's
		// second byte. Each request needs its two record replies and then a goal-rate reply before
		// the next one is sent.
		for (int day = 2; day >= 0; day--) {
			assertEquals(day, awaitFrame(gatt, 0x07)[1]);
			// The steps field ends in 10 followed by the day, so day 2 stores 4098 and day 0
			// stores 4096.
			reply(gatt, 0x07, 0, 0, 0x25, 1, 1, 0, 0x10, day, 0, 0, 0, 0, 0x27, 0x10);
			reply(gatt, 0x07, 1, 0, 0, 0, 0, 0, 0x0B, 0xB8, 0, 95);
			assertEquals(day, awaitFrame(gatt, 0x08)[1]);
			// The goal rate sent is 60 + 30 × day, that is 60, 90 and 120, and the rows below
			// expect 60, 90 and 100.
			reply(gatt, 0x08, day, 0x25, 1, 1, 60 + 30 * day);
		}
		// The screen shows the last day fetched, day 0: 4096 steps, with 95 minutes shown as
		// 01:35.
		assertEquals("4096步", text(R.id.stepnum));
		assertEquals("10.0千卡", text(R.id.hot));
		assertEquals("3.0千米", text(R.id.distance));
		assertEquals("01:35小时", text(R.id.timespan));

		List<String> rows = new ArrayList<String>();
		db = new DBOpenHelper(TestApp.app()).getReadableDatabase();
		Cursor c = db.rawQuery("select intime,stepnum,caloric,distance,timespan,goalrate from bracelet order by intime", null);
		while (c.moveToNext()) {
			rows.add(c.getString(0) + " " + c.getInt(1) + " " + c.getFloat(2) + " " + c.getFloat(3) + " " + c.getInt(4) + " " + c.getInt(5));
		}
		c.close();
		db.close();
		assertEquals(3, rows.size());
		// Rows come back oldest first because the query orders them by intime.
		assertEquals(BraceletActivity.getDateStr(-2) + " 00:00:00 4098 10.0 3.0 95 100", rows.get(0));
		assertEquals(BraceletActivity.getDateStr(-1) + " 00:00:00 4097 10.0 3.0 95 90", rows.get(1));
		assertEquals(BraceletActivity.getDateStr(0) + " 00:00:00 4096 10.0 3.0 95 60", rows.get(2));

		// Uploads run off the test thread, so the test polls the service.
		BleTestSupport.await("the new days on the service", () -> BleTestSupport.serviceDays().size() == 2);
		List<String> days = BleTestSupport.serviceDays();
		assertTrue(days.contains(BraceletActivity.getDateStr(-2) + " 00:00:00"));
		assertTrue(days.contains(BraceletActivity.getDateStr(0) + " 00:00:00"));
	}

	/** Start connects, turns real-time steps on and fills the ring toward the goal; stop turns it off. */
	@Test
	public void realTimeStepsFillTheRingUntilStopped() throws Exception {
		open();
		screen.findViewById(R.id.startbtn).performClick();
		BluetoothGatt gatt = BleTestSupport.accept();
		awaitFrame(gatt, 0x09);
		// Bytes 01 2c are 300 steps, 04 b0 (1200) is shown as 12.0 kcal, 00 c8 (200) as 2.0 km,
		// and 75 minutes as 01:15.
		reply(gatt, 0x09, 0, 0x01, 0x2C, 0, 0, 0, 0, 0x04, 0xB0, 0, 0x00, 0xC8, 0, 75);
		assertEquals("300步", text(R.id.stepnum));
		assertEquals("12.0千卡", text(R.id.hot));
		assertEquals("2.0千米", text(R.id.distance));
		assertEquals("01:15小时", text(R.id.timespan));
		assertEquals("停止", text(R.id.startbtn));
		awaitFrame(gatt, 0x4B);
		// The goal comes back as 27 10, which is 10000 steps; the next real-time frame carries 01
		// f4, which is 500 steps, so the ring should reach 500 / 10000 = 5%.
		reply(gatt, 0x4B, 0, 0x27, 0x10);
		reply(gatt, 0x09, 0, 0x01, 0xF4);
		final TasksCompletedView ring = (TasksCompletedView) screen.findViewById(R.id.tasks_view);
		// The ring's progress field is private, so it is read by reflection.
		final Field progress = TasksCompletedView.class.getDeclaredField("progress");
		progress.setAccessible(true);
		BleTestSupport.await("the ring at 5%", () -> progress.getInt(ring) == 5);

		screen.findViewById(R.id.startbtn).performClick();
		// Stop makes the app send command 0A; the button text and the toast are checked after the
		// bracelet's reply.
		awaitFrame(gatt, 0x0A);
		reply(gatt, 0x0A);
		assertEquals("开始", text(R.id.startbtn));
		assertEquals("计步模式已停止！", ShadowToast.getTextOfLatestToast());
	}

	private void open() {
		Intent i = new Intent(TestApp.app(), BraceletActivity.class).putExtra("gname", BleTestSupport.MEMBER);
		// Kept in a field so tearDown can take the activity through the rest of its lifecycle.
		controller = Robolectric.buildActivity(BraceletActivity.class, i).setup();
		screen = controller.get();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
