package com.meltenor.smartapp;

import static com.meltenor.smartapp.MemberRecords.TEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meltenor.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.tempuri.AppServiceStandIn;

import com.yufan.urionchina.R;

@RunWith(RobolectricTestRunner.class)
public class DataListActivityTest {
	private AppServiceStandIn server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		// A logged-in account with member 小红 and two temperature readings; only t2 is uploaded, so
		// the service holds just that one.
		MemberRecords.login();
		MemberRecords.member("小红");
		MemberRecords.temperature("t1", "小红", "2024-03-01 09:00:00", 36.4f);
		MemberRecords.temperature("t2", "小红", "2024-03-02 09:00:00", 36.8f);
		MemberRecords.call("TemperatureInfoUpload", "jsondata", "[{\"id\":\"t2\",\"name\":\"小红\",\"tel\":\"" + TEL
				+ "\",\"intime\":\"2024-03-02 09:00:00\",\"temvalue\":\"36.8\",\"unit\":\"C\",\"itemname\":\"1\"}]");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * From a member's temperature chart, the list of their readings by date with the newest and
	 * the averages; its list button opens the day list of temperatures, where one record is deleted
	 * here and on the service.
	 */
	@Test
	public void temperatureListAndDayListDelete() throws Exception {
		SinglePersonActivity page = MemberRecords.memberPage("小红");
		((ViewGroup) page.findViewById(R.id.temperature)).getChildAt(0).performLongClick();
		DataListActivity list = Robolectric.buildActivity(DataListActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		assertEquals("2024-03-02 09:00:00", text(list, R.id.firsttime));
		assertEquals("36.8", text(list, R.id.firstvalue));
		// The average of 36.4 and 36.8 is 36.6, shown with the ℃ sign.
		assertEquals("36.6℃", text(list, R.id.threetext));
		ListView readings = (ListView) list.findViewById(R.id.datalist);
		assertEquals(2, readings.getAdapter().getCount());
		// Adapter items are newest first, each a map of the date and value.
		assertEquals("{time=2024-03-02, value=36.8}", readings.getAdapter().getItem(0).toString());

		list.findViewById(R.id.golist).performClick();
		Intent days = shadowOf(list).getNextStartedActivity();
		assertEquals(ItemDataListActivity.class.getName(), days.getComponent().getClassName());
		ItemDataListActivity dayList = Robolectric.buildActivity(ItemDataListActivity.class, days).setup().get();
		ListView rows = (ListView) dayList.findViewById(R.id.datalist);
		// Day headers and their readings alternate, newest day first.
		assertEquals("2024-03-02|09:00:00 36.8℃|2024-03-01|09:00:00 36.4℃", MemberRecords.dayRows(rows));

		assertTrue(MemberRecords.call("TemperatureInfoDownload", "tel", TEL, "name", "'小红'").contains("t2"));
		// Position 1 is the t2 reading under the 2024-03-02 header; after the delete, only
		// 2024-03-01 remains.
		MemberRecords.deleteRow(rows, 1);
		assertEquals("2024-03-01|09:00:00 36.4℃", MemberRecords.dayRows(rows));
		assertEquals(0, MemberRecords.count("temperature", "id=?", "t2"));
		assertFalse(MemberRecords.call("TemperatureInfoDownload", "tel", TEL, "name", "'小红'").contains("t2"));
	}

	/**
	 * A body fat measurement's item rows show as one record of the day list; deleting it removes
	 * all its rows here and on the service.
	 */
	@Test
	public void bodyFatMeasurementIsOneRecord() throws Exception {
		// b1 is one measurement stored as two rows, weight and fat, sharing id and time.
		MemberRecords.bodyfat("b1", "小红", "2024-03-01 10:00:00", "测体重", "55.5");
		MemberRecords.bodyfat("b1", "小红", "2024-03-01 10:00:00", "测脂肪", "22.1");
		MemberRecords.bodyfat("b2", "小红", "2024-03-02 10:00:00", "测体重", "55.0");
		// Only b1's weight row is uploaded, which is enough for the service to list b1.
		MemberRecords.call("BodyInfoUpload", "jsondata", "[{\"id\":\"b1\",\"name\":\"小红\",\"tel\":\"" + TEL
				+ "\",\"items\":\"测体重\",\"itemvalue\":\"55.5\",\"intime\":\"2024-03-01 10:00:00\"}]");
		SinglePersonActivity page = MemberRecords.memberPage("小红");
		((ViewGroup) page.findViewById(R.id.graphweight)).getChildAt(0).performLongClick();
		DataListActivity list = Robolectric.buildActivity(DataListActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		assertEquals("体重", text(list, R.id.gographview));
		list.findViewById(R.id.golist).performClick();
		ItemDataListActivity dayList = Robolectric.buildActivity(ItemDataListActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) dayList.findViewById(R.id.datalist);
		// Two days with one header and one record each give four entries.
		assertEquals(4, rows.getAdapter().getCount());
		View b1 = rows.getAdapter().getView(3, null, rows);
		// Both of b1's item rows show on its single record: 55.5 weight and 22.1 fat.
		assertEquals("55.5 22.1", ((TextView) b1.findViewById(R.id.tizhong)).getText() + " "
				+ ((TextView) b1.findViewById(R.id.zhifang)).getText());

		assertTrue(MemberRecords.call("BodyInfoDownload", "tel", TEL, "name", "'小红'").contains("b1"));
		// Deleting b1's record removes both of its local rows and the service entry, leaving two
		// entries in the list.
		MemberRecords.deleteRow(rows, 3);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals(0, MemberRecords.count("bodyfat", "id=?", "b1"));
		assertFalse(MemberRecords.call("BodyInfoDownload", "tel", TEL, "name", "'小红'").contains("b1"));
	}

	private static String text(DataListActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
