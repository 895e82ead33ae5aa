/*
 * Converts density-independent pixels to pixels, truncating the result; for example, 10 dp at
 * density 1.5 gives 15.
 */
package com.bm.components;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
	public static int dpToPx(Resources res, int dps) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, res.getDisplayMetrics());
	}

}
