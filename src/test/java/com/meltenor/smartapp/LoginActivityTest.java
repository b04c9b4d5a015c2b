/*
 * Drives LoginActivity and the screens it leads to under Robolectric, against a server that
 * TestApp.server() starts for each test and tearDown stops. Each test builds activities through
 * LoginFlow or directly, fills and clicks their views, then reads the next started activity or
 * service, the latest toast or dialog, shared preferences, or the session held by TestApp.app().
 * Work the app does on its own threads is awaited by polling a condition with a time limit.
 * Several tests stop the server partway through, so the app must fall back to its local account
 * table or report a network problem.
 */
package com.meltenor.smartapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.meltenor.TestApp;
import com.meltenor.service.BackgroundService;
import com.meltenor.until.Common;
import com.tencent.android.tpush.service.XGPushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.tempuri.AppServiceStandIn;

import com.yufan.urionchina.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * Set to null by a test that stops the server itself, so tearDown does not stop it a second
	 * time.
	 */
	private AppServiceStandIn server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
	}

	@After
	public void tearDown() {
		// Null only after a test stopped the server on purpose to reach the offline paths.
		if (server != null) {
			server.stop();
		}
	}

	/** A new install goes through the guide, which ends in the login form; the next start goes straight to it. */
	@Test
	public void firstStartShowsTheGuideOnce() {
		// With no first_pref flag stored, LoginActivity starts GuideActivity and finishes itself,
		// so the first start is checked through the next started intent and isFinishing.
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent guide = shadowOf(first).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(first.isFinishing());

		// The guide is built from the very intent LoginActivity sent, so any extras reach it as
		// they would in the app.
		GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		g.findViewById(R.id.start).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		// The default of true makes this fail if the guide never wrote the flag; only a stored
		// false passes.
		assertFalse(TestApp.app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));

		// With the flag now false, this second LoginActivity stays open and shows its login
		// button.
		LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertFalse(second.isFinishing());
		assertTrue(second.findViewById(R.id.login).isShown());
	}

	/** An account the phone does not know logs in through UserLogin and is stored; later it logs in with no service. */
	@Test
	public void onlineLoginIsStoredForOfflineLogin() {
		// Both boxes are left unticked, and the account is not yet in the local table, so the
		// login goes to the service.
		Intent main = LoginFlow.logIn(LoginFlow.loginScreen(), "13800000000", "123456", false, false);
		assertEquals(MainViewPagerActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
		// The session keeps Common.MD5 of the typed password rather than the text itself.
		assertEquals(Common.MD5("123456"), TestApp.app().getLogin().getPass());

		// Stopping the server and clearing the session forces this second login through what the
		// first one stored locally; the different toast text tells the offline path from the
		// online one.
		server.stop();
		server = null;
		TestApp.app().setLogin(null);
		main = LoginFlow.logIn(LoginFlow.loginScreen(), "13800000000", "123456", false, false);
		assertEquals(MainViewPagerActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000000", TestApp.app().getLogin().getTel());
	}

	/** Empty fields, an unknown account (service answers 0) and a wrong password (service answers 1, or the local table) each give their message. */
	@Test
	public void failedLoginsGiveTheirMessages() {
		// One screen is reused for every attempt; logIn returns null when no activity was started,
		// which is how each refusal is detected.
		LoginActivity a = LoginFlow.loginScreen();
		assertNull(LoginFlow.logIn(a, "13800000000", "", false, false));
		assertEquals("请填写账号密码！", ShadowToast.getTextOfLatestToast());
		assertNull(LoginFlow.logIn(a, "13700000000", "123456", false, false));
		assertEquals("账号不存在！", ShadowToast.getTextOfLatestToast());
		assertNull(LoginFlow.logIn(a, "13800000000", "000000", false, false));
		assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
		// With no active network the app refuses before calling the service; the saved NetworkInfo
		// is put back so the later attempts reach the server again.
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		assertNull(LoginFlow.logIn(a, "13800000000", "123456", false, false));
		assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(up);

		// This successful login stores the account locally, so the next wrong password is refused
		// by the local table.
		assertNotNull(LoginFlow.logIn(a, "13800000000", "123456", false, false));
		assertNull(LoginFlow.logIn(a, "13800000000", "000000", false, false));
		assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());

		// With the server gone and an account unknown locally, the login can only fail on the call
		// itself, which gives the network-problem toast.
		server.stop();
		server = null;
		assertNull(LoginFlow.logIn(a, "13700000000", "123456", false, false));
		assertEquals("网络存在问题，请稍候重试！", ShadowToast.getTextOfLatestToast());
	}

	/** The login through the service runs beside the screen, which shows its progress until the answer comes. */
	@Test
	public void serviceLoginShowsItsProgressUntilTheAnswer() {
		LoginActivity a = LoginFlow.loginScreen();
		((EditText) a.findViewById(R.id.accounts)).setText("13800000000");
		((EditText) a.findViewById(R.id.password)).setText("123456");
		// Clicking here rather than through LoginFlow.logIn, which would wait for the answer, lets
		// the progress dialog be seen while the call is still running.
		a.findViewById(R.id.login).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Up to 10 s for the worker thread's answer to dismiss the dialog.
		TestApp.await("the answer", 10000, () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(MainViewPagerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** "Remember password" fills the screen next time (the digest as the field keeps it, the box ticked) and that logs in; "auto login" skips the screen. */
	@Test
	public void rememberedPasswordAndAutoLogin() {
		// Remember password is ticked, so the account and the password digest are saved for the
		// next screen.
		LoginFlow.logIn(LoginFlow.loginScreen(), "13800000000", "123456", true, false);

		LoginActivity second = LoginFlow.loginScreen();
		// No activity started: remember password alone fills the form but does not log in.
		assertNull(shadowOf(second).getNextStartedActivity());
		assertEquals("13800000000", ((EditText) second.findViewById(R.id.accounts)).getText().toString());
		// The field holds the first 16 characters of Common.MD5 of the password, not the password,
		// and logging in with that text must still succeed.
		assertEquals(Common.MD5("123456").substring(0, 16), ((EditText) second.findViewById(R.id.password)).getText().toString());
		assertTrue(((CheckBox) second.findViewById(R.id.auto_save_password)).isChecked());
		((CheckBox) second.findViewById(R.id.auto_login)).setChecked(true);
		// Logging in with auto login ticked stores that choice for the next start.
		second.findViewById(R.id.login).performClick();
		assertEquals(MainViewPagerActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

		// Clearing the session means the third screen can know the account only from what auto
		// login saved.
		TestApp.app().setLogin(null);
		LoginActivity third = LoginFlow.loginScreen();
		// The third screen starts the main pager by itself during setup, with no click.
		assertEquals(MainViewPagerActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13800000000", TestApp.app().getLogin().getTel());
	}

	/** The visitor button opens the main pager as 访客. */
	@Test
	public void visitorOpensTheMainPagerAsGuest() {
		LoginActivity a = LoginFlow.loginScreen();
		a.findViewById(R.id.visitor).performClick();
		Intent main = shadowOf(a).getNextStartedActivity();
		MainViewPagerActivity pager = Robolectric.buildActivity(MainViewPagerActivity.class, main).setup().get();
		// Page 3 holds the account view, which is laid out only once the pager shows that page.
		LoginFlow.showPage(pager, 3);
		assertEquals("访客", ((TextView) pager.findViewById(R.id.account)).getText().toString());
	}

	/** Registration is closed. */
	@Test
	public void registerIsClosed() {
		LoginActivity a = LoginFlow.loginScreen();
		// Registration stays on the login screen: a toast and no started activity.
		a.findViewById(R.id.regist).performClick();
		assertEquals("内测中，禁止注册！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** The login screen offers a newer version; accepting downloads it and opens the installer. */
	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		// The installed file is later compared with these bytes one by one.
		final byte[] apk = "new package".getBytes("UTF-8");
		// The server advertises version 2.0 with this message, file name and content, so the login
		// screen's version check finds a newer version.
		server.setUpdate("2.0", "修复若干问题", "app-2.0.apk", apk);
		final LoginActivity a = LoginFlow.loginScreen();
		// The version check runs off the main thread, so the offer dialog is polled for.
		LoginFlow.await(new LoginFlow.Condition() {
			public boolean holds() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复若干问题", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final Intent[] install = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so it is kept in the array the
		// first time it appears; the array lets the anonymous class write it.
		LoginFlow.await(new LoginFlow.Condition() {
			public boolean holds() {
				install[0] = shadowOf(a).getNextStartedActivity();
				return install[0] != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The intent's data is a file URI, and its path is read back to compare the downloaded
		// content.
		assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}

	/** A download that fails says so and closes the progress dialog. */
	@Test
	public void failedDownloadIsReported() throws Exception {
		server.setUpdate("2.0", "修复若干问题", "app-2.0.apk", new byte[] { 1 });
		LoginFlow.loginScreen();
		LoginFlow.await(new LoginFlow.Condition() {
			public boolean holds() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// Pointing the update at another file after the offer is on screen makes the offered
		// download fail, which the toast awaited below reports.
		server.setUpdate("2.0", "修复若干问题", "app-2.0b.apk", new byte[] { 1 });
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LoginFlow.await(new LoginFlow.Condition() {
			public boolean holds() {
				return "下载新版本失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The latest dialog is the download's progress dialog, which must be closed after the
		// failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Push registration at login; the sound service plays while the app is in the background and stops on its return. */
	@Test
	public void pushAtLoginAndSoundInTheBackground() throws Exception {
		LoginFlow.loginScreen();
		boolean push = false;
		// getNextStartedService removes one intent per call, so the loop drains every service
		// started during login; push becomes true if any of them is XGPushService.
		for (Intent i; (i = shadowOf(TestApp.app()).getNextStartedService()) != null;) {
			push |= i.getComponent().getClassName().equals(XGPushService.class.getName());
		}
		assertTrue(push);

		final ActivityManager am = (ActivityManager) TestApp.app().getSystemService(Context.ACTIVITY_SERVICE);
		// p is kept because later lines change its importance in place to report the app leaving
		// and returning to the foreground.
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(TestApp.app().getPackageName(), 1, null);
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf(am).setProcesses(Collections.singletonList(p));
		final Intent[] sound = new Intent[1];
		LoginFlow.await(new LoginFlow.Condition() {
			public boolean holds() {
				sound[0] = shadowOf(TestApp.app()).getNextStartedService();
				return sound[0] != null && sound[0].getComponent().getClassName().equals(BackgroundService.class.getName());
			}
		});
		// Robolectric's MediaPlayer needs info for each data source it plays; here the app's raw
		// play resource is 500 ms long with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + TestApp.app().getPackageName() + "/" + R.raw.play),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		final MediaPlayer[] player = new MediaPlayer[1];
		// The create listener captures the player the service makes, since the test has no other
		// handle on it.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer mp, ShadowMediaPlayer shadow) {
				player[0] = mp;
			}
		});
		// Robolectric does not run started services by itself, so the service is built from the
		// captured intent and sent one start command.
		ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class, sound[0]).create().startCommand(0, 1);
		LoginFlow.await(new LoginFlow.Condition() {
			public boolean holds() {
				return player[0].isPlaying();
			}
		});
		// With the process back in the foreground the app must stop the service, as awaited next.
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		LoginFlow.await(new LoginFlow.Condition() {
			public boolean holds() {
				Intent i = shadowOf(TestApp.app()).getNextStoppedService();
				return i != null && i.getComponent().getClassName().equals(BackgroundService.class.getName());
			}
		});
		service.destroy();
		assertFalse(player[0].isPlaying());
	}

	/** The sound service started again keeps one timer, so none runs on once it is destroyed. */
	@Test
	public void soundStartedTwiceLeavesNoTimerRunning() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + TestApp.app().getPackageName() + "/" + R.raw.play),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		// Threads alive before the service starts, so only timers it creates are counted.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// Two start commands and then destroy: a timer left over from the first start would keep a
		// new Timer- thread alive.
		Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
		// Up to 5 s for any new thread with java.util.Timer's default Timer- name to end.
		TestApp.await("the timers to end", 5000, () -> {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getName().startsWith("Timer-") && !before.contains(t)) {
					return false;
				}
			}
			return true;
		});
	}
}
