package com.meltenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltenor.service.MethodName;
import com.meltenor.service.WebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tempuri.AppServiceStandIn;

/**
 * The README's start command, not a test (the suite runs only *Test classes): starts the service
 * stand-in on this machine, points the app at it, launches the app as Android does (the
 * manifest's application, the launcher intent) and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppServiceStandIn server = new AppServiceStandIn(0, "stubs/accounts.txt");
		server.start();
		MethodName.SERVICE_URL = server.getBaseUrl();
		// WSUrl is built from SERVICE_URL, so it has to be set after it, the same way
		// TestApp.server does.
		WebService.WSUrl = MethodName.SERVICE_URL + MethodName.SERVICE + "?wsdl";
		System.out.println("service stand-in at " + server.getBaseUrl());
		System.out.println("application " + RuntimeEnvironment.getApplication().getClass().getName());

		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		while (intent != null) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the screen through create, start and resume, so a screen that calls
			// finish in any of those steps already reports isFinishing here.
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			System.out.println("screen " + screen.getName() + (activity.isFinishing() ? " (finished at once)" : ""));
			if (!activity.isFinishing()) {
				print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
				break;
			}
			// A null here, when the finished screen started nothing, ends the loop without
			// printing a tree.
			intent = shadowOf(activity).getNextStartedActivity();
		}
		server.stop();
	}

	private static void print(View v, String indent) {
		// Views without an id print no #name, and a TextView or any subclass of it also prints its
		// text in quotes; each level down adds two spaces of indent.
		String id = v.getId() == View.NO_ID ? "" : "#" + v.getResources().getResourceEntryName(v.getId());
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + id + text);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
