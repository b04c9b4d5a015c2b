package com.meltenor;

import android.content.Context;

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

	/** A fresh stand-in with the accounts file's accounts, the app pointed at it. */
	public static AppServiceStandIn server() throws IOException {
		AppServiceStandIn server = new AppServiceStandIn(0, "stubs/accounts.txt");
		server.start();
		MethodName.SERVICE_URL = server.getBaseUrl();
		WebService.WSUrl = MethodName.SERVICE_URL + MethodName.SERVICE + "?wsdl";
		return server;
	}
}
