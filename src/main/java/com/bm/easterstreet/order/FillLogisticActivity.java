/*
 * Reuses ModifyNameActivity's input screen to submit a tracking number. save posts the typed text
 * as express_id for the order_id passed in the launching Intent. On success the screen closes. On
 * failure the server's message is shown and the screen stays open, so the user can correct the
 * number and save again.
 */
package com.bm.easterstreet.order;

import android.widget.Toast;

import com.bm.foundation.ModifyNameActivity;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.util.ToastUtil;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FillLogisticActivity extends ModifyNameActivity
{

	@Override
	protected void save()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		params.put("order_id", getIntent().getStringExtra("order_id"));
		params.put("express_id", inputField.getText().toString());
		
		String url = AppUtils.getApiURL("order", "saleorder/expressid");
		VolleyHttpClient.post(url, params, new BMResponseCallback() {
			public void done(int what, JSONObject result)  {
				finish();
			}

			public void error(int what, String message) {
				ToastUtil.show(FillLogisticActivity.this, message, Toast.LENGTH_LONG);
			}
		}, 0);
	}
}
