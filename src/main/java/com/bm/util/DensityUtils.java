package com.bm.util;

import android.content.res.Resources;

import com.bm.components.Util;

/**
 * dp to px by the system display metrics, for callers without a Context.
 */
public class DensityUtils {

	public static int dp2px(int dp) {
		return Util.dpToPx(Resources.getSystem(), dp);
	}
}
