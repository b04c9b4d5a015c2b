/*
 * Tests the data page of the main pager. setUp signs in, adds two members with blood pressure
 * readings, and uploads one of them, p2, to the service. The test opens the pager on page 2,
 * chooses a member, and compares the list's day rows. It then deletes one row by long press,
 * checks both the local sdp table and the service, and switches to the other member.
 */
package com.meltenor.viewpageritems;

import static com.meltenor.smartapp.MemberRecords.TEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.meltenor.TestApp;
import com.meltenor.smartapp.MainViewPagerActivity;
import com.meltenor.smartapp.MemberRecords;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.tempuri.AppServiceStandIn;

import com.yufan.urionchina.R;

@RunWith(RobolectricTestRunner.class)
public class DataViewPageTest {
	private AppServiceStandIn server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		MemberRecords.login();
		MemberRecords.member("小红");
		MemberRecords.member("小刚");
		MemberRecords.pressure("p1", "小红", "2024-03-01 08:00:00", 120, 80, 70);
		MemberRecords.pressure("p2", "小红", "2024-03-02 08:00:00", 130, 84, 72);
		// Two readings fall on 2024-03-02, so that day gets one header followed by both times, the
		// later one first.
		MemberRecords.pressure("p3", "小红", "2024-03-02 20:00:00", 125, 82, 71);
		MemberRecords.pressure("g1", "小刚", "2024-03-02 09:00:00", 140, 90, 80);
		// Puts p2 on the service as well, so the delete can be checked there.
		MemberRecords.call("VitalInfoUpload", "jsondata", "[{\"id\":\"p2\",\"name\":\"小红\",\"tel\":\"" + TEL
				+ "\",\"time\":\"2024-03-02 08:00:00\",\"sys\":\"130\",\"dia\":\"84\",\"pul\":\"72\"}]");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Page 2 of the main pager lists the chosen member's blood pressure by day, newest first;
	 * a long press deletes one record here and on the service.
	 */
	@Test
	public void chosenMembersRecordsByDayAndDeleteOne() throws Exception {
		Intent intent = new Intent(TestApp.app(), MainViewPagerActivity.class).putExtra("viewpager", "2");
		MainViewPagerActivity main = Robolectric.buildActivity(MainViewPagerActivity.class, intent).setup().get();
		View page = MemberRecords.dataPage(main);
		MemberRecords.choose(page, "小红");
		ListView list = (ListView) page.findViewById(R.id.datalist);
		// The rows read newest first: the day header, 20:00, 08:00, then the earlier day's header
		// and its single reading.
		assertEquals("2024-03-02|20:00:00 125/82|08:00:00 130/84|2024-03-01|08:00:00 120/80", MemberRecords.dayRows(list));

		assertTrue(MemberRecords.call("VitalInfoDownload", "tel", TEL, "name", "'小红'").contains("p2"));
		// Index 2 counts the header as row 0, so it hits the 08:00 reading of 2024-03-02, which is
		// p2.
		MemberRecords.deleteRow(list, 2);
		assertEquals("2024-03-02|20:00:00 125/82|2024-03-01|08:00:00 120/80", MemberRecords.dayRows(list));
		assertEquals(0, MemberRecords.count("sdp", "id=?", "p2"));
		assertFalse(MemberRecords.call("VitalInfoDownload", "tel", TEL, "name", "'小红'").contains("p2"));

		// The other member's list holds only their own single reading under its day.
		MemberRecords.choose(page, "小刚");
		assertEquals("2024-03-02|09:00:00 140/90", MemberRecords.dayRows(list));
	}
}
