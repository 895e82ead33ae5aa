/*
 * Loads a two-level category tree with two requests in a fixed order. The first-level list is
 * requested first. When its response arrives, done parses it and only then starts the request for
 * the children. parseResult's non-zero branch groups those children by their parent's category_id.
 * getList gives the activity the first-level array, and getSecond gives the children of one
 * parent.
 */
package com.bm.easterstreet.search;

import com.bm.base.BaseList;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.volley.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryObject extends BaseList {
	JSONArray firstCategory;
	/**
	 * Maps a parent category_id to its children array. A repeated parent id replaces the earlier
	 * entry, and getSecond returns null for an id that is not present.
	 */
	Map<String,JSONArray> secondCategory = new HashMap<String,JSONArray>();

	/**
	 * Tag for the children request, so that parseResult and done can tell its response apart from
	 * the first-level one (tag 0); being static, it is shared by every instance.
	 */
	static int tag = 1;
	
	@Override
	public void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		VolleyHttpClient.post(AppUtils.getApiURL("goods", "firstcategory"), params,
				this, 0);
	}

	public void loadSecond() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		String url = AppUtils.getApiURL("goods", "secondcategory");
		// Sent with tag 1, so this response takes the else branches in done and parseResult.
		VolleyHttpClient.post(url,params,this, tag);
	}

	@Override
	public void clear() {

	}

	@Override
	public JSONObject getObjectAtIndex(int position) {
		return null;
	}

	@Override
	public JSONArray getList() {
		return firstCategory;
	}

	public JSONArray getSecond(String pid){
		return secondCategory.get(pid);
	}
	
	@Override
	public void parseResult(int tag, JSONObject result) {
		if (tag == 0) {
			try {
				// If "data" is missing, firstCategory keeps its previous value, which is null
				// before the first success, and getList then returns null.
				firstCategory = result.getJSONArray("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// A JSONException stops the loop at the bad item; parents stored before it stay in
				// the map.
				JSONArray items = result.getJSONArray("data");
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					String parentId = item.getString("category_id");
					JSONArray seconds = item.getJSONArray("category_children");
					secondCategory.put(parentId, seconds);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void done(int tag, JSONObject result) {
		if (tag == 0) {
			parseResult(tag, result);
			// The children are requested only once the first-level list is parsed, and this
			// response is not passed to super.done; only the children response reaches it.
			loadSecond();
		} else {
			super.done(tag, result);
		}
	}

	@Override
	public String getString(String key) {
		return null;
	}
}
