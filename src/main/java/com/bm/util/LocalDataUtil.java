package com.bm.util;

import android.content.Context;

/**
 * Small values kept in the app's local preferences.
 */
public class LocalDataUtil {

	/** The preferences file that the saved times live in; MUtils reads it. */
	static final String PREFS_NAME = "local_data";

	/**
	 * Saves the current time (ms) under key, e.g. a list's last refresh.
	 */
	public static void saveTime(Context context, String key) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putLong(key, System.currentTimeMillis()).commit();
	}
}
