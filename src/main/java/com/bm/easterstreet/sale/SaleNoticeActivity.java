/*
 * Shows the sale notice: it sets the TitledActivity fields, calls super.onCreateBM, then fetches
 * the notice image URL from sale/notice. The URL is wrapped in an img tag and loaded into a
 * WebView.
 */
package com.bm.easterstreet.sale;

import android.os.Bundle;
import android.webkit.WebView;

import com.bm.base.TitledActivity;
import com.bm.base.easterstreet.EasterStreetObject;
import com.bm.util.AppUtils;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;

import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleNoticeActivity extends TitledActivity{

	WebView webView;
	@Override
	protected void onCreateBM(Bundle savedInstanceState) {
		// Set before super.onCreateBM; the findViewById after that call relies on the layout being
		// in place by then.
		layout = R.layout.activity_sale_notice;
		showBackButton = true;
		title = "售卖须知";
		super.onCreateBM(savedInstanceState);
		
		webView= (WebView) findViewById(R.id.webView);
		getSaleNotice();
	}
	
	void getSaleNotice(){
		Map<String, String> params = EasterStreetObject.createParams();
		String url = AppUtils.getApiURL("sale", "notice");
		VolleyHttpClient.post(url, params, new BMResponseCallback() {

			@Override
			public void done(int what, JSONObject response) {
				try {
				String image = response.getString("data");
					// %% yields a literal percent sign, so max-width: 100% keeps the image within
					// the WebView's width.
					String html = String.format("<img alt=\"\" src='%s' style=\"max-width: 100%%;\"/>", image);
					webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
				} catch (JSONException e) {					
					e.printStackTrace();
				}
			}

			@Override
			public void error(int what, String errorMsg) {

			}
		}, 1);
	}
	
	@Override
	public void refreshUI(int tag) {
	
	}


}
