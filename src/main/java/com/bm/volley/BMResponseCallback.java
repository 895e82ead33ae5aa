package com.bm.volley;

import android.util.Log;

import org.json.JSONObject;

/**
 * 响应回调。
 * 根据服务端的约定：
 * 成功 {status:0,..}
 * 失败 {status:1,msg:"xxxxx"}
 * 所以当返回来的status为0时也就是成功执行done方法，失败就调用error方法将msg带出来
 *
 */
public abstract class BMResponseCallback extends JSONResponseCallback {

	@Override
	protected void parseResponse(int what,JSONObject response) {
		try {
			// A missing or non-integer status counts as a failure; a missing msg gives "".
			int result = response.optInt("status", 1);
			if (result != 0) {
				String msg = response.optString("msg");
				error(what,msg);
			} else {
				try {
					// Exceptions thrown by done are only logged; error is not called.
					done(what,response);
				} catch (Exception e) {
					Log.e("BMResonseCallback", "Error occure while calling done(what, response).");
				}
			}
		} catch (Exception e) {
			Log.e("BMResponseCallback", "com.bm.volley.Request returned none json object.");
		}
	}
}
