package com.solvito.tiku.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 做题交卷相关页面: the open screens, so they can be closed together.
 */
public class ActivitySubmitPapersUtils {
	private static ActivitySubmitPapersUtils instance;
	private final List<Activity> activityList = new ArrayList<Activity>();

	public static synchronized ActivitySubmitPapersUtils getInstance() {
		if (instance == null) {
			instance = new ActivitySubmitPapersUtils();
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
