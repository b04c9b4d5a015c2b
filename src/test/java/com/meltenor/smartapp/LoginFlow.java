package com.meltenor.smartapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.meltenor.TestApp;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.yufan.urionchina.R;

/**
 * What the account tests share: the login screen as the launcher starts it, filled and clicked, and
 * waiting for the app's worker threads.
 */
final class LoginFlow {

	/** The login screen after the guide was seen. */
	static LoginActivity loginScreen() {
		TestApp.guideSeen();
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Types the account and password, sets the two boxes and clicks login; the intent it started, or
	 * null. A login through the service is waited for: its progress dialog shows until the answer.
	 */
	static Intent logIn(LoginActivity a, String tel, String pass, boolean rempass, boolean autologin) {
		((EditText) a.findViewById(R.id.accounts)).setText(tel);
		((EditText) a.findViewById(R.id.password)).setText(pass);
		((CheckBox) a.findViewById(R.id.auto_save_password)).setChecked(rempass);
		((CheckBox) a.findViewById(R.id.auto_login)).setChecked(autologin);
		a.findViewById(R.id.login).performClick();
		TestApp.await("the login", 10000, () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
				|| !ShadowDialog.getLatestDialog().isShowing());
		return shadowOf(a).getNextStartedActivity();
	}

	/** Logs in through a fresh login screen and opens the main pager it starts. */
	static MainViewPagerActivity mainPager(String tel, String pass) {
		Intent main = logIn(loginScreen(), tel, pass, false, false);
		return Robolectric.buildActivity(MainViewPagerActivity.class, main).setup().get();
	}

	/** Logs in and swipes the main pager to the settings page. */
	static MainViewPagerActivity settingsPage(String tel, String pass) {
		return showPage(mainPager(tel, pass), 3);
	}

	/** Swipes the main pager to a page, so that its views are laid out under the pager. */
	static MainViewPagerActivity showPage(MainViewPagerActivity pager, int page) {
		((ViewPager) pager.findViewById(R.id.viewpager)).setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
		return pager;
	}

	interface Condition extends TestApp.Condition {
		boolean holds();
	}

	/** Runs the main looper until the condition holds (worker threads post to it), at most 10 s. */
	static void await(Condition c) throws InterruptedException {
		TestApp.await("the screen", 10000, c);
	}
}
