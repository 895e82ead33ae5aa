package com.bm.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MUtils {

	/**
	 * The time that LocalDataUtil.saveTime kept under key, as friendly text: 刚刚 within a minute,
	 * N分钟前 within an hour, N小时前 within a day, else the date and time; "" when none was saved.
	 */
	public static String getFriendlyTime(Context context, String key) {
		long saved = context.getSharedPreferences(LocalDataUtil.PREFS_NAME, Context.MODE_PRIVATE)
				.getLong(key, 0);
		if (saved == 0) {
			return "";
		}
		long minutes = (System.currentTimeMillis() - saved) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(saved));
	}
}
