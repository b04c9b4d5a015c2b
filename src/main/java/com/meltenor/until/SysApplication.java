/*
 * A lazily made singleton whose list holds weak references, so a registered activity can be
 * collected if it dies before exit.
 */
package com.meltenor.until;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the app's activities so that exit can finish them all.
 */
public class SysApplication {
	private static SysApplication instance;
	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	/**
	 * Synchronized, so two first callers cannot make two instances.
	 */
	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	public void exit() {
		for (WeakReference<Activity> ref : activities) {
			Activity activity = ref.get();
			// Skips entries that are already collected or finishing.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Emptied, so another exit does nothing until activities are added again.
		activities.clear();
	}
}
