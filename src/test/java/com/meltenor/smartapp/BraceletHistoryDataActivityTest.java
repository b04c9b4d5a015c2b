package com.meltenor.smartapp;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.ixreno.BleTestSupport;
import com.meltenor.TestApp;
import com.meltenor.datamanager.ForJsonBraceletManager;
import com.meltenor.db.DBOpenHelper;
import com.yufan.urionchina.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.tempuri.AppServiceStandIn;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BraceletHistoryDataActivityTest {
	private AppServiceStandIn server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		BleTestSupport.member();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The month lists its days; a tapped day shows its record; a long press deletes the member's day
	 * here and on the service, and keeps another member's row of that day.
	 */
	@Test
	public void dayIsShownAndDeletedHereAndOnTheService() throws Exception {
		// Offsets from today as date strings; the stored intime adds " 00:00:00", which is what
		// later matches against the service days.
		String today = BraceletActivity.getDateStr(0);
		String yesterday = BraceletActivity.getDateStr(-1);
		SQLiteDatabase db = new DBOpenHelper(TestApp.app()).getWritableDatabase();
		String insert = "insert into bracelet(id,name,tel,stepnum,caloric,distance,timespan,intime,goalrate) values(?,?,?,?,?,?,?,?,?)";
		// Today's record for the member: timespan 135 is expected as "02:15" and goalrate 81 as
		// "81%" when the day is tapped.
		db.execSQL(insert, new Object[] { "a", BleTestSupport.MEMBER, BleTestSupport.TEL, 8123, 0.5f, 6.25f, 135, today + " 00:00:00", 81 });
		db.execSQL(insert, new Object[] { "b", BleTestSupport.MEMBER, BleTestSupport.TEL, 100, 0.1f, 0.5f, 10, yesterday + " 00:00:00", 1 });
		// Same phone and day as row "a" but another name, so deleting the member's day must leave
		// this row alone.
		db.execSQL(insert, new Object[] { "c", "Bob", BleTestSupport.TEL, 50, 0.1f, 0.5f, 10, today + " 00:00:00", 1 });
		db.close();
		// Only the member's name is uploaded, so the service holds rows "a" and "b" but not Bob's,
		// which gives the count of 2.
		ForJsonBraceletManager.BraceletUpload(new String[] { BleTestSupport.MEMBER }, BleTestSupport.TEL, TestApp.app());
		assertEquals(2, BleTestSupport.serviceDays().size());

		// as DataListActivity opens it
		BraceletHistoryDataActivity screen = Robolectric.buildActivity(BraceletHistoryDataActivity.class,
				new Intent(TestApp.app(), BraceletHistoryDataActivity.class)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.bracelet_list);
		Calendar now = Calendar.getInstance();
		// The list has one entry per day of the current month, for example 31 in March and 28 or
		// 29 in February.
		assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), list.getAdapter().getCount());
		// Zero-based position of today's entry; on the 15th this is 14.
		int day = now.get(Calendar.DAY_OF_MONTH) - 1;

		list.performItemClick(list.getAdapter().getView(day, null, list), day, day);
		assertEquals("81%", text(screen, R.id.goalrate));
		assertEquals("8123", text(screen, R.id.stepnum));
		// 135 minutes is 2 hours 15 minutes, shown as "02:15".
		assertEquals("02:15", text(screen, R.id.spantime));
		assertEquals("6.25", text(screen, R.id.distance));
		assertEquals("0.5", text(screen, R.id.calories));

		// The long press only opens the confirm dialog; the delete runs on its positive button,
		// and idle() lets the queued work finish.
		list.getOnItemLongClickListener().onItemLongClick(list, null, day, day);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		BleTestSupport.idle();
		// With the day deleted, the shown record falls back to zero steps.
		assertEquals("0", text(screen, R.id.stepnum));
		db = new DBOpenHelper(TestApp.app()).getReadableDatabase();
		Cursor c = db.rawQuery("select intime from bracelet where name=?", new String[] { BleTestSupport.MEMBER });
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(yesterday + " 00:00:00", c.getString(0));
		c.close();
		c = db.rawQuery("select id from bracelet where name=?", new String[] { "Bob" });
		assertEquals(1, c.getCount());
		c.close();
		db.close();
		// The service delete can finish after the local one, so the day count is polled until it
		// drops to 1, leaving only yesterday.
		BleTestSupport.await("the day gone from the service", () -> BleTestSupport.serviceDays().size() == 1);
		assertEquals(yesterday + " 00:00:00", BleTestSupport.serviceDays().get(0));
	}

	/** Choosing the member in the avatar strip before any day is tapped keeps the screen up. */
	@Test
	public void memberChosenBeforeAnyDayIsTapped() {
		BraceletHistoryDataActivity screen = Robolectric.buildActivity(BraceletHistoryDataActivity.class,
				new Intent(TestApp.app(), BraceletHistoryDataActivity.class)).setup().get();
		MemberRecords.choose(screen.getWindow().getDecorView(), BleTestSupport.MEMBER);
		assertEquals(BleTestSupport.MEMBER, text(screen, R.id.nametext));
	}

	private static String text(BraceletHistoryDataActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
