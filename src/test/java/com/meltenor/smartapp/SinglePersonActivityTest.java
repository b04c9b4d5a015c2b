/*
 * Drives the member page through Robolectric against a local service and a database that setUp
 * seeds with one member's two pressure readings, one temperature, one weight and two bracelet
 * days. The first test reaches the page from the member list, then checks the averages shown, the
 * tab switching and the way back from a data screen. The second reads the step chart's series, and
 * the third queries the record managers directly after the page has opened. Each test builds its
 * own activities, and the server started before each test is stopped after it.
 */
package com.meltenor.smartapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltenor.TestApp;
import com.meltenor.datamanager.ForDBBodyfatManager;
import com.meltenor.datamanager.ForDBSdpManager;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.tempuri.AppServiceStandIn;

import com.yufan.urionchina.R;

@RunWith(RobolectricTestRunner.class)
public class SinglePersonActivityTest {
	private AppServiceStandIn server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		MemberRecords.login();
		MemberRecords.member("小红");
		// These two readings give the page's 125/82 average: (120+130)/2 = 125 and (80+84)/2 = 82.
		MemberRecords.pressure("p1", "小红", "2024-03-01 08:00:00", 120, 80, 70);
		MemberRecords.pressure("p2", "小红", "2024-03-02 08:00:00", 130, 84, 72);
		MemberRecords.temperature("t1", "小红", "2024-03-02 09:00:00", 36.5f);
		MemberRecords.bodyfat("b1", "小红", "2024-03-02 10:00:00", "测体重", "55.5");
		// There are two bracelet days, with 4000 and 6000 steps, which the chart test expects as
		// two points.
		MemberRecords.sql("insert into bracelet(id,name,tel,stepnum,caloric,distance,timespan,intime,goalrate) values(?,?,?,?,?,?,?,?,?)",
				"s1", "小红", MemberRecords.TEL, 4000, 0.2, 3.1, 40, "2024-03-01 00:00:00", 40);
		MemberRecords.sql("insert into bracelet(id,name,tel,stepnum,caloric,distance,timespan,intime,goalrate) values(?,?,?,?,?,?,?,?,?)",
				"s2", "小红", MemberRecords.TEL, 6000, 0.3, 4.5, 60, "2024-03-02 00:00:00", 60);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The avatar in the member list opens the member's page with the averages of their records,
	 * one panel of a group shown at a time; a data screen leads back to it.
	 */
	@Test
	public void memberPageShowsTheirValuesByTab() {
		MainViewPagerActivity main = Robolectric.buildActivity(MainViewPagerActivity.class).setup().get();
		// The click goes to the avatar in the member's row. Robolectric only records the started
		// intent, so the test builds the activity from it by hand.
		MemberRecords.rowView(main, "小红").findViewById(R.id.headpic).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SinglePersonActivity.class.getName(), open.getComponent().getClassName());
		SinglePersonActivity page = Robolectric.buildActivity(SinglePersonActivity.class, open).setup().get();
		assertEquals("小红", text(page, R.id.nametext));
		assertEquals("125/82 mmHg", text(page, R.id.bloodp));
		assertEquals("36.5℃", text(page, R.id.temperaturevalue));
		assertEquals("55.5kg", text(page, R.id.weight));
		// The blood pressure panel shows first, and the temperature panel stays hidden until its
		// tab is pressed.
		assertEquals(View.VISIBLE, page.findViewById(R.id.xueya).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.tiwen).getVisibility());

		page.findViewById(R.id.vtiwen).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.xueya).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.tiwen).getVisibility());

		((ViewGroup) page.findViewById(R.id.graphweight)).getChildAt(0).performLongClick();
		DataListActivity list = Robolectric.buildActivity(DataListActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		list.findViewById(R.id.backsingle).performClick();
		assertEquals(SinglePersonActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	/** The member page charts the bracelet's day history, one point a day. */
	@Test
	public void braceletHistoryIsCharted() {
		SinglePersonActivity page = MemberRecords.memberPage("小红");
		XYSeries steps = ((GraphicalView) ((ViewGroup) page.findViewById(R.id.sportsteps)).getChildAt(0))
				.getDataset().getSeriesAt(0);
		// There is one point per bracelet day, so two, and their y values add up to 4000 + 6000 =
		// 10000.
		assertEquals(2, steps.getItemCount());
		assertEquals(10000.0, steps.getY(0) + steps.getY(1), 0);
	}

	/** The managers behind the page's values answer one query after another. */
	@Test
	public void recordManagersAnswerSeveralQueries() {
		// Opening the page first runs its own queries, and the managers must then still answer
		// several more in a row.
		MemberRecords.memberPage("小红");
		ForDBSdpManager sdp = new ForDBSdpManager(TestApp.app());
		// The newest reading is p2, with sys 130. With a limit of 10, both seeded readings are
		// averaged into the same 125/82 text the page shows.
		assertEquals(130, sdp.getNewTimeData().get("sys"));
		assertEquals("125/82 mmHg", sdp.getDataAvgTopNum(10));
		ForDBBodyfatManager fat = new ForDBBodyfatManager(TestApp.app());
		assertEquals("55.5kg", fat.getDataAvgTopNum("测体重", 10));
		// The newest weight keeps its raw text 55.5, while the average and the first list entry
		// both carry the kg suffix.
		assertEquals("55.5", fat.getNewData("测体重").get("value"));
		assertEquals("55.5kg", fat.getDataList("测体重").get(0).get("value"));
	}

	/**
	 * Reads the shown text of a view by id. An id that is missing, or that is not a TextView,
	 * fails the test with an exception.
	 */
	private static String text(SinglePersonActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
