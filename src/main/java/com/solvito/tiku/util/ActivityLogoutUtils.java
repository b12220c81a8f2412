package com.solvito.tiku.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录相关页面: the open screens, so they can be closed together.
 */
public class ActivityLogoutUtils {
	private static ActivityLogoutUtils instance;
	private final List<Activity> activityList = new ArrayList<Activity>();

	public static synchronized ActivityLogoutUtils getInstance() {
		if (instance == null) {
			instance = new ActivityLogoutUtils();
		}
		return instance;
	}

	public synchronized void add(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public synchronized void remove(Activity activity) {
		activityList.remove(activity);
	}

	public synchronized void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
