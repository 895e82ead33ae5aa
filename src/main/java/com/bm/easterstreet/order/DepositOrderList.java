/*
 * Loads consignment orders from order/depositorder and leaves everything else to SaleOrderList. It
 * sends no type or page parameters, and its request code is 0.
 */
package com.bm.easterstreet.order;

import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.volley.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

public class DepositOrderList extends SaleOrderList
{

	@Override
	public void loadData()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		VolleyHttpClient.post(AppUtils.getApiURL("order", "depositorder"), params, this, 0);
	}

}
