/*
 * Static registry of live activities keyed by name, so any code can look one up, drop it, or
 * finish them all. getActivitys returns the map itself, not a copy.
 */
package com.torvero.yayawang.photo;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class ActivityManager {

	private static Map<String, Activity> activitys = new HashMap<String, Activity>();

	public static Map<String, Activity> getActivitys() {
		return activitys;
	}

	public static Activity getActivity(String activityName) {
		return activitys.get(activityName);
	}

	public static void addActivity(Activity activity, String activityName) {
		// Adding under a name already present replaces the earlier activity without finishing it.
		activitys.put(activityName, activity);
	}

	public static void removeActivity(String activityName) {
		activitys.remove(activityName);
	}

	public static void removeAllActivity() {
		for (Activity activity : activitys.values()) {
			activity.finish();
		}
		activitys.clear();
	}

}
