/*
 * Holds the search filters as public fields and posts them, with the base class's paging values,
 * to the goods search endpoint. parseResult keeps the response's "data" object. The list accessors
 * read its "goods" array, and getString reads any other key of it. The activity sets the fields
 * and then calls refresh to run a new search.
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

public class SearchResult extends BaseList {
	JSONObject result;
	
	/**
	 * Each filter defaults to an empty string, and loadData reads the current values at request
	 * time, so changes apply on the next load.
	 */
	public String key="";
	public String pcid="";
	public String cid="";
	public String area = "";
	public String psize="";
	public String new_id="";
	public String price="";
	public String pnew_old="";
	public String bid="";
	public String design="";
	public String lblid="";
	
	@Override
	public void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		params.put("pcid", pcid);
		params.put("cid",cid);
		params.put("keyword", key);
		params.put("psize", psize);
		params.put("price", price);
		params.put("pnew_old", pnew_old);
		params.put("bid", bid);
		params.put("design", design);
		params.put("new_id", new_id);
		params.put("area", area);
		params.put("keyword", key);
		params.put("lblid", lblid);
		// Paging values are turned into strings by concatenation, e.g. current page 2 and page
		// size 20 become "2" and "20".
		params.put("page", "" + getCurrentPage());
		params.put("page_num", "" + getPageSize());
		VolleyHttpClient.post(
				AppUtils.getApiURL("goods", "search"),
				params, this, 0);
	}

	@Override
	public void parseResult(int tag, JSONObject result) {
		try {
			// On a JSONException, the previous "data" object stays in place.
			this.result = result.getJSONObject("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clear() {

	}

	@Override
	public JSONObject getObjectAtIndex(int position) {
		try {
			// position indexes the "goods" array; an out-of-range index or a missing array is
			// caught and gives null.
			return result.getJSONArray("goods").getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public JSONArray getList() {
		try {
			return result.getJSONArray("goods");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public String getString(String key) {
		String value = null;
		try {
			// A key absent from "data" is caught and null is returned.
			value = result.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return value;
	}

}
