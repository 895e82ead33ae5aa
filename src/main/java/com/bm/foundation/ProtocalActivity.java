/*
 * Shows the terms screen: it posts the session token to the config/privacy API and renders the
 * returned HTML in a WebView. The back image finishes the activity.
 */
package com.bm.foundation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.util.ToastUtil;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONObject;

/**
 * 条款界面
 */
public class ProtocalActivity extends Activity implements View.OnClickListener {
	WebView protocolText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protocal);
		initView();
	}
	private ImageView back_img;
	private void initView(){
		back_img = (ImageView)this.findViewById(R.id.back_last);
		back_img.setOnClickListener(this);
		protocolText = (WebView) this.findViewById(R.id.protocol_text);
		// Called only after protocolText is bound, because the response callback writes into it.
		getUserProtocol();
	}

	void getUserProtocol() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		String url = AppUtils.getApiURL("config", "privacy");
		VolleyHttpClient.post(url, params, new BMResponseCallback() {
			@Override
			public void done(int what, JSONObject response) {
				// The HTML is read from data.content in the response and loaded as UTF-8 text/html
				// with no base URL.
				protocolText.loadDataWithBaseURL(null, response.optJSONObject("data").optString("content"), "text/html", "utf-8", null);
			}

			@Override
			public void error(int what, String errorMsg) {
				// On failure only a long toast appears, and the WebView stays blank.
				ToastUtil.show(ProtocalActivity.this, errorMsg, Toast.LENGTH_LONG);
			}
		}, 0);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_last:
			this.finish();
			break;
		default:
			break;
		}
	}

}
