/*
 * Collects free-text feedback and posts it with the fixed sid "revivalst" and the current user's
 * token to the config/feedback API. The submit click sends the request and then falls through to
 * the back case, so the screen closes right away. The request finishes after that: success does
 * nothing, and an error is shown as a long toast.
 */
package com.bm.foundation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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

public class FeedbackActivity extends Activity implements OnClickListener {
	private ImageView back_img;
	
	EditText feedbackField;
	TextView okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.feedback);

		initView();
	}

	void sendFeedback() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		params.put("content", feedbackField.getText().toString());
		String url = AppUtils.getApiURL("config", "feedback");
		// The callback may run after finish(), because onClick closes the screen straight after
		// this post is queued.
		VolleyHttpClient.post(url, params, new BMResponseCallback() {

			@Override
			public void done(int what, JSONObject response) {

			}

			@Override
			public void error(int what, String errorMsg) {
				ToastUtil.show(FeedbackActivity.this, errorMsg, Toast.LENGTH_LONG);
			}
		}, 0);
	}

	private void initView() {
		back_img = (ImageView) findViewById(R.id.back_last);
		back_img.setOnClickListener(this);
		
		feedbackField = (EditText)findViewById(R.id.feedback_tv);
		okButton = (TextView)findViewById(R.id.submit_tv);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_tv:
			sendFeedback();
			// 提交后同样关闭页面
		case R.id.back_last:
			finish();
			break;
		}
	}
}
