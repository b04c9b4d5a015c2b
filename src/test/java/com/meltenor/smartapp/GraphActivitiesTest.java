/*
 * Tests the pressure charts on the member page, DataGraphActivity and BloodDataGraphActivity. The
 * check reads each chart's dataset through chart() and values(): a chart's GraphicalView is the
 * first child of its holder, and values() joins its y values, with series split by "|". 小红 has two
 * pressure readings and 小刚 one, so switching members changes what the charts must hold.
 */
package com.meltenor.smartapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meltenor.TestApp;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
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
public class GraphActivitiesTest {
	private AppServiceStandIn server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		MemberRecords.login();
		// Two members with different readings, so a redraw for another member can be told apart.
		MemberRecords.member("小红");
		MemberRecords.member("小刚");
		MemberRecords.pressure("p1", "小红", "2024-03-01 08:00:00", 120, 80, 70);
		MemberRecords.pressure("p2", "小红", "2024-03-02 08:00:00", 130, 84, 72);
		MemberRecords.pressure("g1", "小刚", "2024-03-02 09:00:00", 140, 90, 80);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * A long press on the member page's pressure chart opens DataGraphActivity, whose chart holds
	 * the member's readings newest first, beside the newest reading and the averages.
	 */
	@Test
	public void pressureGraphFromTheMemberPage() {
		SinglePersonActivity page = MemberRecords.memberPage("小红");
		GraphicalView chart = chart(page.findViewById(R.id.graphXY));
		// Systolic series first and diastolic second, each newest first: 130 then 120, 84 then 80.
		assertEquals("130,120|84,80", values(chart.getDataset()));
		// the Y axis spans the readings, from below the lowest diastolic to above the highest systolic
		assertEquals(135.0, chart.getRenderer().getYAxisMax(), 0);
		assertEquals(60.0, chart.getRenderer().getYAxisMin(), 0);
		chart.performLongClick();
		DataGraphActivity graph = Robolectric.buildActivity(DataGraphActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		assertEquals("130,120|84,80", values(chart(graph.findViewById(R.id.graphXY)).getDataset()));
		// Newest reading 130/84/72, then averages 125 = (130+120)/2 and 82 = (84+80)/2.
		assertEquals("2024-03-02 08:00:00 130/84/72 125/82 mmHg", text(graph, R.id.datatime) + " "
				+ text(graph, R.id.high) + "/" + text(graph, R.id.low) + "/" + text(graph, R.id.pul) + " "
				+ text(graph, R.id.tentext));

		graph.findViewById(R.id.golist).performClick();
		assertEquals(ItemDataListActivity.class.getName(),
				shadowOf(graph).getNextStartedActivity().getComponent().getClassName());
		// The value of rbxt's getWichItem() is still 0 after the list is opened.
		assertEquals(0, graph.rbxt.getWichItem());
	}

	/** The pressure graph opened with no member chosen (the app restarted under it) draws once one is tapped. */
	@Test
	public void pressureGraphWaitsForAChosenMember() {
		// Opened straight from an intent with only "gname", so no member is chosen yet and the
		// chart waits.
		DataGraphActivity graph = Robolectric.buildActivity(DataGraphActivity.class,
				new Intent(TestApp.app(), DataGraphActivity.class).putExtra("gname", "小红")).setup().get();
		MemberRecords.choose(graph.getWindow().getDecorView(), "小红");
		assertEquals("130,120|84,80", values(chart(graph.findViewById(R.id.graphXY)).getDataset()));
	}

	/**
	 * A day header of the pressure list opens BloodDataGraphActivity with the member's pressure
	 * and pulse charts; another avatar redraws them for that member.
	 */
	@Test
	public void bloodGraphFromTheDayList() {
		// The "viewpager" extra "2" opens the main pager on the page MemberRecords.dataPage
		// returns.
		Intent intent = new Intent(TestApp.app(), MainViewPagerActivity.class).putExtra("viewpager", "2");
		MainViewPagerActivity main = Robolectric.buildActivity(MainViewPagerActivity.class, intent).setup().get();
		View page = MemberRecords.dataPage(main);
		MemberRecords.choose(page, "小红");
		ListView list = (ListView) page.findViewById(R.id.datalist);
		// The first list entry is a day header, whose graph button starts BloodDataGraphActivity.
		list.getAdapter().getView(0, null, list).findViewById(R.id.gotograph).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		BloodDataGraphActivity graph = Robolectric.buildActivity(BloodDataGraphActivity.class, open).setup().get();
		GraphicalView pressure = chart(graph.findViewById(R.id.graphXY));
		assertEquals("130,120|84,80", values(pressure.getDataset()));
		// The pulse chart holds 72 then 70, newest first.
		assertEquals("72,70", values(chart(graph.findViewById(R.id.graphMB)).getDataset()));
		assertEquals(Color.BLACK, pressure.getRenderer().getGridColor());

		MemberRecords.choose(graph.getWindow().getDecorView(), "小刚");
		// For 小刚 each series holds his single reading: 140 systolic, 90 diastolic.
		assertEquals("140|90", values(chart(graph.findViewById(R.id.graphXY)).getDataset()));
	}

	private static GraphicalView chart(View holder) {
		return (GraphicalView) ((ViewGroup) holder).getChildAt(0);
	}

	/** The y values of each series, series split by "|". */
	private static String values(XYMultipleSeriesDataset dataset) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			XYSeries series = dataset.getSeriesAt(i);
			s.append(i == 0 ? "" : "|");
			for (int k = 0; k < series.getItemCount(); k++) {
				// Each y value is cast to int, so a value such as 36.4 would show as 36; the
				// pressure readings here are whole numbers.
				s.append(k == 0 ? "" : ",").append((int) series.getY(k));
			}
		}
		return s.toString();
	}

	private static String text(DataGraphActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
