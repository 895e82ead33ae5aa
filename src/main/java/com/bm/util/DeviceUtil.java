package com.bm.util;

import android.content.Context;

import com.bm.components.Util;

/**
 * Screen measures of the device.
 */
public class DeviceUtil {

	/**
	 * Screen width in px.
	 */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, int dp) {
		return Util.dpToPx(context.getResources(), dp);
	}
}
