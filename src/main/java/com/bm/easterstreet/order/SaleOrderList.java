/*
 * Loads the user's sale orders for the list screen. loadData posts the token with this object as
 * the callback, and parseResult keeps the response's "data" object. getList and getObjectAtIndex
 * both read the "sale_order" array from that object. clear leaves the stored data as it is.
 */
package com.bm.easterstreet.order;

import com.bm.base.BaseList;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.volley.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaleOrderList extends BaseList{
	
	@Override
	public void clear()
	{	
	}

	@Override
	public JSONObject getObjectAtIndex(int index)
	{
		return object.optJSONArray("sale_order").optJSONObject(index);
	}
	
	@Override
	public JSONArray getList(){
		return  object.optJSONArray("sale_order");
	}

	@Override
	public void loadData()
	{
		Map<String,String> parms  = new HashMap<String, String>();
		parms.put("sid", "revivalst");
		parms.put("token", UserInfo.getInstance().tokenId);

		String url = AppUtils.getApiURL("order", "saleorder");
		VolleyHttpClient.post(url, parms, this, 0);
	}
	
	@Override
	public void parseResult(int tag, JSONObject result)
	{
	    // Replaces the stored object on each result, so after a reload only the latest list is
	    // read.
	    object  = result.optJSONObject("data");
	}

}
