/*
 * Checks how many pages MainViewPagerActivity has and which page it opens on, against a server
 * started for each test and stopped afterwards. After a login through LoginFlow the pager has four
 * pages and shows page 0; a pager built from an intent whose "viewpager" extra is "3" opens on
 * page 3.
 */
package com.meltenor.smartapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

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
public class MainViewPagerActivityTest {
	private AppServiceStandIn server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Login opens the pager on the members page, one of four; a screen's "viewpager" extra picks the page shown on return. */
	@Test
	public void fourPagesAndTheExtraPicksOne() {
		MainViewPagerActivity pager = LoginFlow.mainPager("13800000000", "123456");
		ViewPager vp = (ViewPager) pager.findViewById(R.id.viewpager);
		assertEquals(4, vp.getAdapter().getCount());
		assertEquals(0, vp.getCurrentItem());
		// ViewPager keeps only the current page and its neighbours attached, so finding adduser
		// but not manage_user_logout shows that page 0 is current.
		assertNotNull(pager.findViewById(R.id.adduser));
		assertNull(pager.findViewById(R.id.manage_user_logout));

		// as BraceletSetActivity's back button sends it
		Intent back = new Intent(pager, MainViewPagerActivity.class);
		Bundle b = new Bundle();
		// The page number travels as a String extra, not an int.
		b.putString("viewpager", "3");
		back.putExtras(b);
		MainViewPagerActivity settings = Robolectric.buildActivity(MainViewPagerActivity.class, back).setup().get();
		assertEquals(3, ((ViewPager) settings.findViewById(R.id.viewpager)).getCurrentItem());
		assertNotNull(settings.findViewById(R.id.manage_user_logout));
		assertNull(settings.findViewById(R.id.adduser));
	}
}
