/*
 * Sends the inherited inputField's text as the express_id for the order named by the "order_id"
 * extra, posting it to the sale endpoint with the user's token. On success the screen closes; on
 * error the server's message is shown as a toast.
 */
package me.garsalix.easterstreet;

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

public class SetExpressActivity extends ModifyNameActivity {

	@Override
	protected void save()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		params.put("order_id", this.getIntent().getStringExtra("order_id"));
		params.put("express_id", inputField.getText().toString());
		String url = AppUtils.getApiURL("sale", "saleorder/expressid");
		VolleyHttpClient.post(url, params, new BMResponseCallback() 
		{
			@Override
			public void done(int what, JSONObject jsonObject)
			{
				// Only success closes the screen, so after a failure the typed id is still there
				// to retry.
				SetExpressActivity.this.finish();
			}

			@Override
			public void error(int what, String errorMsg)
			{
				ToastUtil.show(SetExpressActivity.this, errorMsg, Toast.LENGTH_LONG);
			}
		}, 0);
	}
}
