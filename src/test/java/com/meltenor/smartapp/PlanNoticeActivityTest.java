/*
 * Checks the measurement plans: the switches and intervals set on PlanNoticeActivity are stored in
 * the switch and num shared preferences, keyed by the account's phone number, and a
 * MainViewPagerActivity built afterwards posts a notification whose intent opens
 * NoticeListDataActivity listing the overdue members. setUp logs in, adds two members and gives
 * each one blood pressure record, whose time is then moved back by a fixed number of days with
 * SQLite's datetime('now', ...). Each test reads the notification from the shadow
 * NotificationManager and draws the list rows through the list's own adapter.
 */
package com.meltenor.smartapp;

import static com.meltenor.smartapp.MemberRecords.TEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.meltenor.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.tempuri.AppServiceStandIn;

import java.util.List;

import com.yufan.urionchina.R;

@RunWith(RobolectricTestRunner.class)
public class PlanNoticeActivityTest {
	private AppServiceStandIn server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		MemberRecords.login();
		MemberRecords.member("小红");
		MemberRecords.member("小刚");
		// the newest readings, so many days ago
		MemberRecords.pressure("p1", "小红", "", 120, 80, 70);
		MemberRecords.pressure("g1", "小刚", "", 120, 80, 70);
		// 小红's gap is 20 days and 小刚's is 3, so under a two-week plan only 小红 is overdue.
		daysAgo("sdp", "time", "p1", 20);
		daysAgo("sdp", "time", "g1", 3);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The catalog's plan button opens the plans; switching the blood pressure plan on with a
	 * two-week interval makes the main screen post a notice that opens the list of members overdue.
	 */
	@Test
	public void pressurePlanPostsANoticeOfOverdueMembers() {
		MainViewPagerActivity main = Robolectric.buildActivity(MainViewPagerActivity.class).setup().get();
		main.findViewById(R.id.notice).performClick();
		PlanNoticeActivity plans = Robolectric.buildActivity(PlanNoticeActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The slip switch is driven by touch events, so tap dispatches a down and an up instead of
		// calling performClick.
		tap(plans.findViewById(R.id.parameter_electricity_oneSwitch));
		assertEquals("血压提醒开启！", ShadowToast.getTextOfLatestToast());
		Button interval = (Button) plans.findViewById(R.id.pressbtn);
		assertEquals("每天", interval.getText().toString());
		// Each click steps the interval; two clicks take it from daily to two weeks, which is
		// stored as 14 days under press plus the phone number.
		interval.performClick();
		interval.performClick();
		assertEquals("两周", interval.getText().toString());
		// The default of false makes this fail unless the pressure switch was stored under sw plus
		// the phone number.
		assertTrue(TestApp.app().getSharedPreferences("switch", Context.MODE_PRIVATE).getBoolean("sw" + TEL, false));
		assertEquals(14, TestApp.app().getSharedPreferences("num", Context.MODE_PRIVATE).getInt("press" + TEL, 0));

		// The plans are checked when a main screen is set up; the one built above was created
		// before the plan was on.
		Robolectric.buildActivity(MainViewPagerActivity.class).setup();
		List<Notification> notices = shadowOf((NotificationManager) TestApp.app()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, notices.size());
		// The notification's PendingIntent is unwrapped to the intent it would send, and the list
		// is built from that intent.
		Intent open = shadowOf(notices.get(0).contentIntent).getSavedIntent();
		NoticeListDataActivity list = Robolectric.buildActivity(NoticeListDataActivity.class, open).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.datalist);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("小红", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// 20 days is past the 14-day interval, while 小刚's 3 days is not, which leaves one row.
		assertEquals("血压提醒：20天；\n", ((TextView) row.findViewById(R.id.items)).getText().toString());

		// the main screen built again once 小刚 is overdue too: the notice opens the new list
		daysAgo("sdp", "time", "g1", 15);
		Robolectric.buildActivity(MainViewPagerActivity.class).setup();
		// The notification at index 0 must now open a list of both members, since 小刚's 15 days is
		// past 14.
		open = shadowOf(shadowOf((NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0).contentIntent).getSavedIntent();
		list = Robolectric.buildActivity(NoticeListDataActivity.class, open).setup().get();
		assertEquals(2, ((ListView) list.findViewById(R.id.datalist)).getAdapter().getCount());
	}

	/**
	 * With several plans on, each overdue member gets one row listing every overdue measure; a
	 * gap equal to the interval is not overdue.
	 */
	@Test
	public void severalPlansListEachOverdueMeasurePerMember() {
		// Turns on the pressure plan (sw) and the blood sugar plan (sw2) directly in preferences;
		// only the pressure interval is stored, at 7 days.
		TestApp.app().getSharedPreferences("switch", Context.MODE_PRIVATE).edit()
				.putBoolean("sw" + TEL, true).putBoolean("sw2" + TEL, true).commit();
		TestApp.app().getSharedPreferences("num", Context.MODE_PRIVATE).edit().putInt("press" + TEL, 7).commit();
		// 小刚's pressure gap now equals the 7-day interval, so it is not overdue, while 小红's 20
		// days is.
		daysAgo("sdp", "time", "g1", 7);
		String sugar = "insert into bloodsugar(id,name,tel,eatpreorlast,sugarvalue) values(?,?,?,'餐前',5.1)";
		// The sugar rows are inserted without intime, which daysAgo then fills in.
		MemberRecords.sql(sugar, "s1", "小红", TEL);
		MemberRecords.sql(sugar, "s2", "小刚", TEL);
		daysAgo("bloodsugar", "intime", "s1", 5);
		daysAgo("bloodsugar", "intime", "s2", 2);

		Robolectric.buildActivity(MainViewPagerActivity.class).setup();
		Notification notice = shadowOf((NotificationManager) TestApp.app()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		NoticeListDataActivity list = Robolectric.buildActivity(NoticeListDataActivity.class,
				shadowOf(notice.contentIntent).getSavedIntent()).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.datalist);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			s.append(((TextView) row.findViewById(R.id.name)).getText()).append(":")
					.append(((TextView) row.findViewById(R.id.items)).getText());
		}
		// Each overdue measure adds a line ending in a newline: 小红 is overdue on both measures, 小刚
		// only on blood sugar.
		assertEquals("小红:血压提醒：20天；\n血糖提醒：5天；\n小刚:血糖提醒：2天；\n", s.toString());
	}

	private static void daysAgo(String table, String column, String id, int days) {
		// Table and column are pasted into the SQL, while the offset such as "-20 days" and the id
		// are bound as arguments.
		MemberRecords.sql("update " + table + " set " + column + "=datetime('now',?) where id=?", "-" + days + " days", id);
	}

	/** A tap on the slip switch, as the finger gives it. */
	private static void tap(View v) {
		// Down at 0 ms and up at 10 ms on the same point (5, 5), so the switch sees a tap and no
		// drag.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
	}
}
