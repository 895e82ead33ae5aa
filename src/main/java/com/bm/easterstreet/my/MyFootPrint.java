/*
 * Loads the user's browsing track from the "my" track endpoint and stores the response's "data"
 * object. getList serves its "goods" array and getString its top-level strings. Both read the
 * stored object, so they need parseResult to have run first; before that footPrint is null.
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

public class MyFootPrint extends BaseList
{
	/**
	 * The "data" object of the last parsed response. A response without "data" keeps the earlier
	 * value.
	 */
	JSONObject footPrint;
	
	@Override
	public void clear() {
		
	}

	@Override
	public JSONObject getObjectAtIndex(int indexs) {
		return null;
	}

	@Override
	public JSONArray getList() {
		JSONArray prints = null;
		try {
			// A missing or non-array "goods" makes getList return null.
			prints = footPrint.getJSONArray("goods");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return prints;
	}

	@Override
	public void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		VolleyHttpClient.post(AppUtils.getApiURL("my", "track"), params, this, 0);
	}

	@Override
	public void parseResult(int what, JSONObject result) {
		try {
			// The request is sent with code 0, and `what` is not checked here.
			footPrint = result.getJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getString(String key) {
		String tmp = null;
		try {
			tmp = footPrint.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tmp;
	}

}
