/*
 * Fetches the user's coin history from the "my" revivalst/history endpoint and keeps the
 * response's "data" object. loadData posts the request with this object as callback, parseResult
 * stores "data", and getList, getObjectAtIndex and getString read from that stored object. The
 * readers need a parsed response first: until then history is null, and the resulting
 * NullPointerException is not covered by the JSONException catches.
 */
package com.bm.easterstreet.my;

import com.bm.base.BaseList;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.volley.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Coin history list read from the "revivalst_history" array inside the response's "data" object.
 */
public class EasterMoneyHistory extends BaseList
{
	/**
	 * The "data" object of the last parsed response. A response without "data" leaves the earlier
	 * value in place.
	 */
	JSONObject history;

	@Override
	public void clear() {
		
	}
	
	@Override
	public JSONObject getObjectAtIndex(int index) {
		JSONObject obj = null;
		try {
			// An index out of range or an entry that is not an object throws JSONException, so
			// this returns null.
			obj = getList().getJSONObject(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public JSONArray getList() {
		JSONArray historyList = null;
		try {
			// If "revivalst_history" is missing or not an array, getList returns null.
			historyList = history.getJSONArray("revivalst_history");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return historyList;
	}

	@Override
	public void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		VolleyHttpClient.post(AppUtils.getApiURL("my", "revivalst/history"), params, this, 0);
	}

	@Override
	public void parseResult(int what, JSONObject result) {
		try {
			history = result.getJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getString(String key) {
		String tmp = null;
		try {
			// A missing key returns null after the stack trace is printed.
			tmp = history.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tmp;
	}
}
