/*
 * Exercises the meter catalog page of the main pager. Without a chosen member, a meter button
 * raises an alert and starts nothing. After the first avatar is tapped, each of the four meter
 * buttons starts its own screen, passes the member as gname, and records its meter kind on the
 * application. A second test checks the avatar grid's column width on an xhdpi screen. The page
 * helper finds the pager child that holds a given view id, rather than relying on child order.
 */
package com.meltenor.viewpageritems;

import static com.meltenor.meters.MeterBench.MEMBER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.meltenor.TestApp;
import com.meltenor.meters.MeterBench;
import com.meltenor.smartapp.BloodTestActivity;
import com.meltenor.smartapp.BloodsugarActivity;
import com.meltenor.smartapp.BodyTestActivity;
import com.meltenor.smartapp.MainViewPagerActivity;
import com.meltenor.smartapp.TempratureActivity;
import com.yufan.urionchina.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.tempuri.AppServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class CatalogViewPageTest {
	private AppServiceStandIn server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		// Sets up the bench account whose member, MEMBER, appears in the avatar grid.
		MeterBench.account();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** No member chosen asks for one; once one is tapped, each meter opens its screen and sets its kind. */
	@Test
	public void meterNeedsAChosenMemberThenOpensItsScreen() {
		// The viewpager extra "1" opens the pager on the catalog page.
		Intent toCatalog = new Intent(TestApp.app(), MainViewPagerActivity.class).putExtra("viewpager", "1");
		MainViewPagerActivity pager = Robolectric.buildActivity(MainViewPagerActivity.class, toCatalog).setup().get();
		// Lets work posted during setup run before the pages are searched.
		shadowOf(Looper.getMainLooper()).idle();
		View catalog = page(pager.findViewById(R.id.viewpager), R.id.bloodpress);

		catalog.findViewById(R.id.bloodpress).performClick();
		assertEquals("请选择测量用户！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No activity was started, so the member check comes before any launch.
		assertNull(shadowOf(pager).getNextStartedActivity());

		GridView members = catalog.findViewById(R.id.gridview);
		// Tapping the first avatar makes that member the one the application holds, which is read
		// back through getUser_2.
		members.getChildAt(0).findViewById(R.id.headpic).performClick();
		assertEquals(MEMBER, TestApp.app().getUser_2().getName());
		// Each row holds a button id, the screen that button must start, and the kind the
		// application must then report through getName.
		Object[][] meters = { { R.id.bloodpress, BloodTestActivity.class, "BloodPress" },
				{ R.id.bodyfat, BodyTestActivity.class, "BodyFat" },
				{ R.id.temprature, TempratureActivity.class, "Temprature" },
				{ R.id.bloodsugar, BloodsugarActivity.class, "BloodSugar" } };
		for (Object[] m : meters) {
			catalog.findViewById((Integer) m[0]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass of the loop sees
			// only the intent its own click started.
			Intent screen = shadowOf(pager).getNextStartedActivity();
			assertEquals(((Class<?>) m[1]).getName(), screen.getComponent().getClassName());
			assertEquals(MEMBER, screen.getStringExtra("gname"));
			assertEquals(m[2], TestApp.app().getName());
		}
	}

	/** On a screen of density 2 the avatar strip's columns are the layout's 40dp, 80 px. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void avatarColumnsKeepTheirSizeOnADenseScreen() {
		Intent toCatalog = new Intent(TestApp.app(), MainViewPagerActivity.class).putExtra("viewpager", "1");
		MainViewPagerActivity pager = Robolectric.buildActivity(MainViewPagerActivity.class, toCatalog).setup().get();
		GridView members = page(pager.findViewById(R.id.viewpager), R.id.bloodpress).findViewById(R.id.gridview);
		// The column width is 40dp times density 2, which gives 80 px.
		assertEquals(80, members.getRequestedColumnWidth());
	}

	/** The pager's page that holds the view id. */
	private static View page(ViewGroup pager, int id) {
		// Returns the first child whose view tree contains the id; if none does, it throws an
		// AssertionError that names the id.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(id) != null) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page holds " + id);
	}
}
