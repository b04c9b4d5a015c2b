package com.meltenor.smartapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.meltenor.TestApp;
import com.meltenor.datamanager.ForJsonLoginManager;
import com.meltenor.until.Common;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.tempuri.AppServiceStandIn;

import com.yufan.urionchina.R;

@RunWith(RobolectricTestRunner.class)
public class ChangePassActivityTest {
	private AppServiceStandIn server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
	}

	@After
	public void tearDown() {
		// Two tests stop the server themselves and set it to null, so it is only stopped here if
		// still running.
		if (server != null) {
			server.stop();
		}
	}

	/** The change-password screen as the settings page opens it. */
	private ChangePassActivity open() {
		MainViewPagerActivity pager = LoginFlow.settingsPage("13800000000", "123456");
		pager.findViewById(R.id.cpass).performClick();
		// The change screen is built from the very intent the settings page started, as the app
		// would launch it.
		return Robolectric.buildActivity(ChangePassActivity.class, shadowOf(pager).getNextStartedActivity()).setup().get();
	}

	private static void fill(ChangePassActivity c, String old, String pass, String again) {
		((EditText) c.findViewById(R.id.oldpass)).setText(old);
		((EditText) c.findViewById(R.id.newpass)).setText(pass);
		((EditText) c.findViewById(R.id.renewpass)).setText(again);
		c.findViewById(R.id.savechange).performClick();
	}

	/** The new password is kept locally (offline login) and sent to the service with LoginInfoUpload. */
	@Test
	public void changedPasswordIsKeptLocallyAndOnTheService() throws Exception {
		ChangePassActivity c = open();
		fill(c, "123456", "111111", "111111");
		// The sync runs in the background, so the toast saying the account synced is awaited
		// rather than checked at once.
		LoginFlow.await(() -> "云账号同步成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		assertTrue(c.isFinishing());

		// The service now accepts the MD5 of the new password, proving LoginInfoUpload reached it.
		assertTrue(ForJsonLoginManager.UserLogin("13800000000", Common.MD5("111111")).length() > 1);
		server.stop();
		server = null;
		// With the server gone, a login with the new password can only succeed against the locally
		// kept copy.
		LoginFlow.logIn(LoginFlow.loginScreen(), "13800000000", "111111", false, false);
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
	}

	/** With the service out of reach the password changes here, and the failed sync is said. */
	@Test
	public void failedSyncIsReported() throws Exception {
		ChangePassActivity c = open();
		// Stopped before saving, so the upload fails while the local change still goes through.
		server.stop();
		server = null;
		fill(c, "123456", "111111", "111111");
		LoginFlow.await(() -> "云账号同步失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(c.isFinishing());
		// The stored login password is the MD5 of the new password even though the sync failed.
		assertEquals(Common.MD5("111111"), TestApp.app().getLogin().getPass());
	}

	/** A missing field, two different new passwords and a wrong old password each give their message and change nothing. */
	@Test
	public void wrongEntriesGiveTheirMessages() {
		ChangePassActivity c = open();
		fill(c, "", "111111", "111111");
		assertEquals("旧密码没填写！", ShadowToast.getTextOfLatestToast());
		fill(c, "123456", "111111", "222222");
		assertEquals("两次密码填写不同！", ShadowToast.getTextOfLatestToast());
		// Right format and matching new passwords, but the old password does not match the stored
		// one.
		fill(c, "654321", "111111", "111111");
		assertEquals("填写的旧密码有误！", ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
		// None of the three attempts changed the stored password, which is still the MD5 of
		// "123456".
		assertEquals(Common.MD5("123456"), TestApp.app().getLogin().getPass());
	}
}
