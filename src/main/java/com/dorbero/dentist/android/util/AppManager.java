/*
 * Process-wide singleton created eagerly when the class loads; addActivity pushes activities in
 * the order added, with the most recent on top.
 */
package com.dorbero.dentist.android.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 已打开的 Activity 栈
 */
public class AppManager {
	private static AppManager instance = new AppManager();
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}
}
