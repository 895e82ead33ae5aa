/*
 * Encodes a bitmap as lossless PNG bytes in memory. The quality value 100 is ignored for PNG.
 */
package com.bm.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

	/**
	 * The bitmap as PNG bytes.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
