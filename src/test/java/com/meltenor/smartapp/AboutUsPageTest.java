package com.meltenor.smartapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltenor.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.tempuri.AppServiceStandIn;

import com.yufan.urionchina.R;

import java.util.ArrayList;

/** The settings page (AboutUsActivity, the main pager's fourth page) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsPageTest {
	private AppServiceStandIn server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Log out goes back to the login screen, which then neither logs in by itself nor fills the password. */
	@Test
	public void logoutReturnsToTheLoginScreen() {
		Intent main = LoginFlow.logIn(LoginFlow.loginScreen(), "13800000000", "123456", true, true);
		MainViewPagerActivity pager = LoginFlow.showPage(Robolectric.buildActivity(MainViewPagerActivity.class, main).setup().get(), 3);
		pager.findViewById(R.id.manage_user_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent login = shadowOf(pager).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(pager.isFinishing());

		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("", ((EditText) a.findViewById(R.id.password)).getText().toString());
	}

	/** The settings page's version check tells "up to date", and offers a newer version once there is one. */
	@Test
	public void checkVersionFromSettings() throws Exception {
		final MainViewPagerActivity pager = LoginFlow.settingsPage("13800000000", "123456");
		final TextView info = (TextView) pager.findViewById(R.id.updateinfo);
		LoginFlow.await(new LoginFlow.Condition() {
			public boolean holds() {
				return info.getText().toString().equals("已是最新版本！");
			}
		});
		server.setUpdate("1.1", "新的版本", "app-1.1.apk", new byte[] { 1 });
		pager.findViewById(R.id.checkversion).performClick();
		LoginFlow.await(new LoginFlow.Condition() {
			public boolean holds() {
				return info.getText().toString().equals("升级新版本！");
			}
		});
		assertEquals("新的版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Help opens the list; an entry opens its page from the assets; about opens the About page, which shows the app's name and whose back closes it. */
	@Test
	public void helpPagesAndAbout() throws Exception {
		MainViewPagerActivity pager = LoginFlow.settingsPage("13800000000", "123456");
		pager.findViewById(R.id.help).performClick();
		HelpListActivity list = Robolectric.buildActivity(HelpListActivity.class, shadowOf(pager).getNextStartedActivity()).setup().get();
		ListView items = (ListView) list.findViewById(R.id.helplist);
		assertEquals(13, items.getAdapter().getCount());
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			shadowOf(items).performItemClick(i);
			HelpDetailActivity page = Robolectric.buildActivity(HelpDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
			String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
			TestApp.app().getAssets().open(url.substring("file:///android_asset/".length())).close();
		}

		pager.findViewById(R.id.about).performClick();
		AboutThisActivity about = Robolectric.buildActivity(AboutThisActivity.class, shadowOf(pager).getNextStartedActivity()).setup().get();
		ArrayList<View> name = new ArrayList<View>();
		about.getWindow().getDecorView().findViewsWithText(name, "Urion", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, name.size());
		about.findViewById(R.id.backmaster).performClick();
		assertTrue(about.isFinishing());
	}

	/** A visitor is sent neither to the password change nor to the sync, each with its message. */
	@Test
	public void visitorCannotChangePasswordOrSync() {
		LoginActivity a = LoginFlow.loginScreen();
		a.findViewById(R.id.visitor).performClick();
		MainViewPagerActivity pager = LoginFlow.showPage(
				Robolectric.buildActivity(MainViewPagerActivity.class, shadowOf(a).getNextStartedActivity()).setup().get(), 3);
		pager.findViewById(R.id.cpass).performClick();
		assertEquals("访客无需进行密码修改！", ShadowToast.getTextOfLatestToast());
		pager.findViewById(R.id.sysdata).performClick();
		assertEquals("访客无法同步数据，需进行注册！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pager).getNextStartedActivity());
	}
}
