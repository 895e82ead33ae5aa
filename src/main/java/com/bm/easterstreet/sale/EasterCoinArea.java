/*
 * Posts the parameters from createParams to the goods endpoint "revivalstarea", with this object
 * as the response handler and request code 0.
 */
package com.bm.easterstreet.sale;

import com.bm.easterstreet.homepage.HomePageObject;
import com.bm.util.AppUtils;
import com.bm.volley.VolleyHttpClient;

import java.util.Map;

public class EasterCoinArea extends HomePageObject {
	@Override
	public void loadData() {
		Map<String, String> params = createParams();
		VolleyHttpClient.post(AppUtils.getApiURL("goods", "revivalstarea"),
				params, this, 0);
	}
}
