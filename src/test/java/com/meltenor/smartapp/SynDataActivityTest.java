/*
 * Runs the data sync screen end to end against the local service. A helper opens the screen from
 * the settings page, sets the account and all-users boxes, presses upload or download, waits for
 * the screen to finish, and hands its result back to the pager. One test writes a log file and
 * uploads it, and another checks that only ticked members are sent. A third uploads one member
 * with a record of each kind, wipes them locally, and downloads them again in two passes. The
 * count helper reads the local database filtered by the test phone number.
 */
package com.meltenor.smartapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.meltenor.TestApp;
import com.meltenor.datamanager.ForJsonUploadFileManager;
import com.meltenor.db.DBOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.tempuri.AppServiceStandIn;

import java.io.File;
import java.io.FileOutputStream;

import com.yufan.urionchina.R;

@RunWith(RobolectricTestRunner.class)
public class SynDataActivityTest {
	/**
	 * This is the phone number of the test account; every inserted row and every count uses it.
	 */
	private static final String TEL = "13800000000";
	/**
	 * These record tables are emptied before the download and must each hold rows after it; the
	 * user table is handled on its own.
	 */
	private static final String[] RECORDS = { "sdp", "bodyfat", "bracelet", "temperature", "bloodsugar" };
	private AppServiceStandIn server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the sync screen from the settings page, ticks the boxes, presses the button and waits until it closes. */
	private static SynDataActivity sync(MainViewPagerActivity pager, boolean account, boolean allUsers, int button)
			throws InterruptedException {
		pager.findViewById(R.id.sysdata).performClick();
		Intent request = shadowOf(pager).getNextStartedActivity();
		// The variable is final because the anonymous waiting condition below reads it.
		final SynDataActivity s = Robolectric.buildActivity(SynDataActivity.class, request).setup().get();
		((CheckBox) s.findViewById(R.id.accountinfo)).setChecked(account);
		// The all-users box is clicked rather than set, so its click handler runs. Idling the main
		// looper then lets the work it posted finish before the sync button is pressed.
		if (allUsers) {
			s.findViewById(R.id.alluserinfo).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		s.findViewById(button).performClick();
		// Blocks until the activity starts finishing, which marks the end of the sync.
		LoginFlow.await(new LoginFlow.Condition() {
			public boolean holds() {
				return s.isFinishing();
			}
		});
		// Runs what the finish posted to the main looper, then delivers the sync screen's result
		// code and intent to the pager, as onActivityResult would.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(pager).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		return s;
	}

	/** With no card mounted, a log kept in the app's own folder goes up to the service under its name. */
	@Test
	public void logFileUploadWithoutACard() throws Exception {
		// The file is written and closed before the upload, so its whole text is on disk when it
		// is read.
		FileOutputStream out = new FileOutputStream(new File(TestApp.app().getDir("yufan", Context.MODE_PRIVATE), "crash.log"));
		out.write("log text".getBytes());
		out.close();
		ForJsonUploadFileManager.UploadTo(TestApp.app(), "crash.log");
		assertEquals("log text", server.getLogFile("crash.log"));
	}

	/**
	 * Counts a table's rows for TEL. The table name is concatenated because SQL cannot bind names,
	 * so only tel is a parameter. Each call opens and closes its own database.
	 */
	private static int count(String table) {
		SQLiteDatabase db = new DBOpenHelper(TestApp.app()).getReadableDatabase();
		android.database.Cursor c = db.rawQuery("select count(*) from " + table + " where tel=?", new String[] { TEL });
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	/**
	 * The sync takes the members ticked when the button is pressed: "all users" unticked and a
	 * row unticked send nobody, a row keeps its tick when redrawn, and "all users" sends every member
	 * however many rows the screen shows.
	 */
	@Test
	public void onlyTheTickedMembersAreSynced() throws Exception {
		MainViewPagerActivity pager = LoginFlow.settingsPage(TEL, "123456");
		// Thirty members are added. Only m0 and m29, the first and the last, get a reading that
		// the later download can reveal.
		for (int i = 0; i < 30; i++) {
			MemberRecords.member("m" + i);
		}
		MemberRecords.pressure("p0", "m0", "2025-01-02 08:00:00", 120, 80, 70);
		MemberRecords.pressure("p29", "m29", "2025-01-02 08:00:00", 120, 80, 70);
		pager.findViewById(R.id.sysdata).performClick();
		final SynDataActivity s = Robolectric.buildActivity(SynDataActivity.class, shadowOf(pager).getNextStartedActivity()).setup().get();
		// The two clicks tick all users and then untick it, leaving no member selected.
		s.findViewById(R.id.alluserinfo).performClick();
		s.findViewById(R.id.alluserinfo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) s.findViewById(R.id.syn_user_list);
		// Position 1 holds m0. The row is fetched again with no convertView, so the adapter
		// redraws it, and the tick must come from stored state rather than the old view.
		CheckBox m0 = (CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.singluserinfo);
		assertEquals("m0", m0.getText().toString());
		m0.performClick();
		m0 = (CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.singluserinfo);
		assertTrue(m0.isChecked());
		// Unticks m0 again, so nobody is selected when upload is pressed.
		m0.performClick();
		s.findViewById(R.id.upload_btn).performClick();
		LoginFlow.await(() -> s.isFinishing());
		// Asks the service for both members. Neither p0 nor p29 may appear, because no member was
		// sent.
		String up = MemberRecords.call("VitalInfoDownload", "tel", TEL, "name", "'m0','m29'");
		assertFalse(up, up.contains("p0") || up.contains("p29"));

		// In the second pass the account box is unticked and all users is ticked, so m29, the last
		// of thirty, must now reach the service.
		sync(pager, false, true, R.id.upload_btn);
		assertTrue(MemberRecords.call("VitalInfoDownload", "tel", TEL, "name", "'m29'").contains("p29"));
	}

	/** A member and a record of each kind go up; on a phone without them, the account box brings the member down, then all users bring every record type down. */
	@Test
	public void uploadThenDownloadOnAnEmptyPhone() throws Exception {
		MainViewPagerActivity pager = LoginFlow.settingsPage(TEL, "123456");
		SQLiteDatabase db = new DBOpenHelper(TestApp.app()).getWritableDatabase();
		// One member and one row in each record table are inserted, all under TEL, so the round
		// trip covers every record type.
		db.execSQL("insert into user(name,sex,age,height,weight,touxiang,birth,tel,syn,stride) values(?,?,?,?,?,?,?,?,?,?)",
				new Object[] { "Ann", "女", 30, 165, 55, "", "1994-5-6", TEL, 1, 70 });
		db.execSQL("insert into sdp(id,name,time,sys,dia,pul,mark,tel) values(?,?,?,?,?,?,?,?)",
				new Object[] { "s1", "Ann", "2025-01-02 08:00:00", 120, 80, 70, 0, TEL });
		db.execSQL("insert into bodyfat(name,tel,items,itemvalue,intime,id) values(?,?,?,?,?,?)",
				new Object[] { "Ann", TEL, "测体重", "55.0", "2025-01-02 08:00:00", "b1" });
		db.execSQL("insert into bracelet(id,name,stepnum,caloric,distance,timespan,intime,tel,goalrate) values(?,?,?,?,?,?,?,?,?)",
				new Object[] { "r1", "Ann", 5000, 0.2, 3.5, 60, "2025-01-02 00:00:00", TEL, 50 });
		db.execSQL("insert into temperature(id,name,tel,intime,temvalue,unit,itemname) values(?,?,?,?,?,?,?)",
				new Object[] { "t1", "Ann", TEL, "2025-01-02 08:00:00", 36.6, "C", 0 });
		db.execSQL("insert into BloodSugar(id,name,eatpreorlast,sugarvalue,intime,tel) values(?,?,?,?,?,?)",
				new Object[] { "g1", "Ann", "餐前", 5.2, "2025-01-02 08:00:00", TEL });
		db.close();

		// An upload with both boxes ticked reports result code 2, and the latest toast must be the
		// blood sugar one.
		assertEquals(2, shadowOf(sync(pager, true, true, R.id.upload_btn)).getResultCode());
		assertEquals("血糖数据上传成功！", ShadowToast.getTextOfLatestToast());

		// The member count after the upload is the number the download must restore.
		int members = count("user");
		db = new DBOpenHelper(TestApp.app()).getWritableDatabase();
		// Deletes the members and every record table's rows for TEL, so the phone holds none of
		// this data before the download.
		db.execSQL("delete from user where tel=?", new Object[] { TEL });
		for (String t : RECORDS) {
			db.execSQL("delete from " + t + " where tel=?", new Object[] { TEL });
		}
		db.close();

		// A download with only the account box ticked returns code 1 and restores the members, and
		// the list on page 0 must show them.
		assertEquals(1, shadowOf(sync(pager, true, false, R.id.download_btn)).getResultCode());
		assertEquals(members, count("user"));
		LoginFlow.showPage(pager, 0);
		assertEquals(members, ((ListView) pager.findViewById(R.id.list_show)).getAdapter().getCount());
		// The test returns to page 3, where the helper's sync button is, before downloading
		// records for all users.
		LoginFlow.showPage(pager, 3);
		sync(pager, false, true, R.id.download_btn);
		assertEquals("血糖数据下载成功！", ShadowToast.getTextOfLatestToast());
		// Each record table has rows for TEL again after the second download.
		for (String t : RECORDS) {
			assertTrue(t, count(t) > 0);
		}
	}
}
