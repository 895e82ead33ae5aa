/*
 * Loads the home page sections by posting attribute_id, the value given to setType or 0 by
 * default, to the goods/index endpoint, and keeps the response's data array for getItems and
 * getItemAtIndex.
 */
package com.bm.easterstreet.homepage;

import com.bm.base.easterstreet.EasterStreetObject;
import com.bm.util.AppUtils;
import com.bm.volley.VolleyHttpClient;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageObject extends EasterStreetObject {
JSONArray homePageInfo;
	
	int type;
	public void setType(int type) {
		this.type = type;
	}
	
	public JSONArray getItems(){
		return homePageInfo;
	}
	
	/**
	 * Returns null before the first load, or when index holds no JSON object, since getJSONObject
	 * throws then.
	 */
	public JSONObject getItemAtIndex(int index){
		
		 JSONObject object = null;
		try {
			if(homePageInfo!=null)
				object = homePageInfo.getJSONObject(index);
		}  catch (JSONException e) {
			e.printStackTrace();
		}
		 return object;
	}
	
	@Override
	public void loadData() {
		Map<String, String> params = createParams();
		params.put("attribute_id", ""+this.type);

		VolleyHttpClient.post(AppUtils.getApiURL("goods", "index"), params,
				this, 0);

	}
	@Override
	public void parseResult(int what, JSONObject response) {
		try {
			 this.homePageInfo=response.getJSONArray("data");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	@Override
	public String getString(String key) {
		return null;
	}

}
