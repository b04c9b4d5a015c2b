package com.meltenor.smartapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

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
public class LoginActivityTest {
	private AppServiceStandIn server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** J1: a new install goes through the guide, which ends in the login form; the next start goes straight to it. */
	@Test
	public void firstStartShowsTheGuideOnce() {
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent guide = shadowOf(first).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(first.isFinishing());

		GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		g.findViewById(R.id.start).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		assertFalse(TestApp.app().getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));

		LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertFalse(second.isFinishing());
		assertTrue(second.findViewById(R.id.login).isShown());
	}
}
