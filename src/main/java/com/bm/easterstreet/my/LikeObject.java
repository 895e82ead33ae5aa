/*
 * Sends a like for one goods id to goods/laud and writes the server's "data" string into the
 * TextView given at construction. getString returns null.
 */
package com.bm.easterstreet.my;

import android.widget.TextView;

import com.bm.base.BaseObject;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.volley.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeObject extends BaseObject
{
	String id;
	TextView text;
	
	public LikeObject(String id, TextView text) {
		this.id = id;
		this.text = text;
	}
	
	@Override
	public String getString(String key) {
		return null;
	}

	@Override
	public void loadData()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		params.put("goods_id", id);
		// Request code 0 is not read back; parseResult handles every answer the same way.
		VolleyHttpClient.post(AppUtils.getApiURL("goods", "laud"), params, this, 0);
	}

	@Override
	public void parseResult(int what, JSONObject result)
	{
		try {
			// The returned text replaces the view's contents as is. A response without "data"
			// leaves the old text unchanged.
			text.setText(result.getString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
