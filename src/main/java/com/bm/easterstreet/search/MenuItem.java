/*
 * Fetches the four filter option lists (size, price, newness, category) and keeps, per list, the
 * option currently chosen. parseResult seeds each choice with the list's first entry. The activity
 * later overwrites entries in selected when the user picks an option.
 */
package com.bm.easterstreet.search;

import com.bm.base.BaseObject;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.volley.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuItem extends BaseObject {
	JSONObject menuInfo;
	/**
	 * Keys are the same option names used in "data"; values are the chosen option objects. It is
	 * public because the activity writes it directly.
	 */
	public Map<String,JSONObject> selected = new HashMap<String,JSONObject>();
	
	@Override
	public void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		VolleyHttpClient.post(
				AppUtils.getApiURL("goods",
						"list/options"),
				params, this, 0);
	}

	public JSONArray getSizeMenu(){
		// The getters are only valid after parseResult has set menuInfo; a missing key gives null.
		return menuInfo.optJSONArray("size_option");
	}
	
	public JSONArray getPriceMenu(){
		return menuInfo.optJSONArray("price_option");
	}
	
	public JSONArray getNewnessMenu(){
		return menuInfo.optJSONArray("new_option");
	}
	
	public JSONArray getCategoryMenu(){
		return menuInfo.optJSONArray("category_option");
	}
	
	@Override
	public void parseResult(int tag, JSONObject result) {
		menuInfo = result.optJSONObject("data");
		// All four arrays must be present in "data"; for an empty array, optJSONObject(0) yields
		// null and that null is what gets stored as the choice.
		selected.put("size_option", menuInfo.optJSONArray("size_option").optJSONObject(0));
		selected.put("price_option", menuInfo.optJSONArray("price_option").optJSONObject(0));
		selected.put("new_option", menuInfo.optJSONArray("new_option").optJSONObject(0));
		selected.put("category_option", menuInfo.optJSONArray("category_option").optJSONObject(0));
	}

}
