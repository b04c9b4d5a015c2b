package com.meltenor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.meltenor.application.RbxtApp;
import com.meltenor.service.MethodName;
import com.meltenor.service.WebService;

import org.robolectric.RuntimeEnvironment;
import org.tempuri.AppServiceStandIn;

import java.io.IOException;

/**
 * What the tests share: the app, a first start already done, and the service stand-in that the
 * app is pointed at.
 */
public final class TestApp {

	public static RbxtApp app() {
		return (RbxtApp) RuntimeEnvironment.getApplication();
	}

	/** Marks the guide as seen, as GuideActivity does, so LoginActivity shows the login form. */
	public static void guideSeen() {
		app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * Runs the main looper, where the app's worker threads post their results, until the condition
	 * holds; fails after millis.
	 */
	public static void await(String what, long millis, Condition c) {
		long end = System.currentTimeMillis() + millis;
		try {
			while (!c.holds()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting: " + what);
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A fresh stand-in with the accounts file's accounts, the app pointed at it. */
	public static AppServiceStandIn server() throws IOException {
		AppServiceStandIn server = new AppServiceStandIn(0, "stubs/accounts.txt");
		server.start();
		MethodName.SERVICE_URL = server.getBaseUrl();
		WebService.WSUrl = MethodName.SERVICE_URL + MethodName.SERVICE + "?wsdl";
		return server;
	}
}
