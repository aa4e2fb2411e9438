/*
 * Lazily created singleton holding a Stack of activities that addActivity pushes onto; nothing
 * here removes them or reads them back.
 */
package com.zenvevia.powerbank;

import android.app.Activity;

import java.util.Stack;

/**
 * The app's stack of open activities.
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activities = new Stack<Activity>();

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
