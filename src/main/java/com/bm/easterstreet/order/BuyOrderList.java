package com.bm.easterstreet.order;

import com.bm.base.BaseList;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.volley.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyOrderList extends BaseList
{
	/**
	 * Filter sent as "t". BuyOrderMainActivity sets it to "1" through "4" from the tab tags.
	 */
	public String type = "1";
	
	JSONObject orderList;
	
	@Override
	public void clear() {
		// Empties only the "order" array and keeps "order_status" and the other keys, so status
		// labels still resolve.
		if (orderList != null) {
			try {
				orderList.put("order", new JSONArray());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public JSONObject getObjectAtIndex(int index) {
		return orderList.optJSONArray("order").optJSONObject(index);
	}

	@Override
	public JSONArray getList() {
		return orderList.optJSONArray("order");
	}

	@Override
	public void loadData()
	{
		Map<String, String> params = new HashMap<String, String>();		
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		params.put("t", type);
		params.put("page", "" + getCurrentPage());
		params.put("page_num", "" + getPageSize());
		// The page asked for comes back with its answer as "what".
		VolleyHttpClient.post(AppUtils.getApiURL("order", "buyorder"), params, this, getCurrentPage());
	}

	@Override
	public void parseResult(int what, JSONObject result) {
		// Page 1 replaces the whole result. Later pages append their "order" entries to the stored
		// array, so page 1 must have loaded first. A late answer for another page than the one
		// asked for last (page 1 of the load on opening, after a pull-up) is left out.
		if (what != getCurrentPage()) {
			return;
		}
		if (getCurrentPage() == 1) {
			orderList = result.optJSONObject("data");
		} else {
			JSONArray all = orderList.optJSONArray("order");
			JSONArray more = result.optJSONObject("data").optJSONArray("order");
			int length = more.length();
			
			for (int i=0; i<length; i++) {
				all.put(more.optJSONObject(i));
			}
		}
	}
	
	public String getStatusString(String status) {
		// Labels come from the "order_status" map of the last page-1 response, keyed by status
		// code. An unknown code gives "".
		return orderList.optJSONObject("order_status").optString(status);
	}
	
	@Override
	public String getString(String key) {
		return orderList.optString(key);
	}

}
