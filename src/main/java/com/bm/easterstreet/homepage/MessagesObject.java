/*
 * Loads the logged-in user's messages from news/my and deletes them through news/deleteall, both
 * sent with the stored token. The request code tells parseResult which response it has: 0 appends
 * the returned news entries to messages, 1 empties the local array.
 */
package com.bm.easterstreet.homepage;

import com.bm.base.easterstreet.EasterStreetList;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.volley.VolleyHttpClient;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesObject extends EasterStreetList {

	JSONArray messages = new JSONArray();

	@Override
	public void loadData() {
		Map<String, String> map = createParams();
		String url = AppUtils.getApiURL("news", "my");
		map.put("token", UserInfo.getInstance().tokenId);
		VolleyHttpClient.post(url, map, this, 0);
	}

	@Override
	public void clear() {
		messages = new JSONArray();

	}

	@Override
	public JSONObject getObjectAtIndex(int index) {
		// Returns null when index holds no JSON object, since getJSONObject throws then.
		JSONObject object = null;
		try {
			object = messages.getJSONObject(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public JSONArray getList() {

		return messages;
	}

	public void deleteAll() {
		Map<String, String> map = createParams();
		String url = AppUtils.getApiURL("news", "deleteall");
		map.put("token", UserInfo.getInstance().tokenId);
		VolleyHttpClient.post(url, map, this, 1);
	}

	@Override
	public void parseResult(int what, JSONObject response) {
		if (what == 0) {
			try {
				JSONArray array = response.getJSONObject("data").getJSONArray(
						"news");

				// Entries are appended to the existing array, so it keeps what it already held
				// unless clear runs first.
				for (int i = 0; i < array.length(); i++) {
					messages.put(array.get(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (what == 1) {
			clear();
		}

	}

	@Override
	public String getString(String key) {
		return null;
	}

}
