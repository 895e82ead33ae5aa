package com.bm.volley;

import org.json.JSONObject;

/**
 * 响应回调
 */
public abstract class JSONResponseCallback {

	/**
	 * 封装解析，具体解析根据不同业务由子类完成实现，没有特殊实现时默认直接调用{@link #done(int, JSONObject)}
	 * @param what
	 * @param response
	 */
	protected void parseResponse(int what,JSONObject response) {
		// Default passes the response straight to done; subclasses override this to decide between
		// done and error.
		done(what, response);
	}
	/**
	 * 成功
	 * @param what 请求标识
	 * @param object
	 */
	public abstract void done(int what, JSONObject object);

	/**
	 * 失败
	 * @param what 请求标识
	 * @param msg
	 */
	public abstract  void error(int what, String msg);
}
