/*
 * Edits one text field of the user's profile and posts it to the server. Intent extras set the
 * title, starting text, hint, the request parameter name ("key_name") and the endpoint path
 * ("url"), so one screen can serve several fields. Subclasses can override setContentView,
 * initView and save. Save sends the session's token and user id plus the typed value. Success
 * closes the screen; failure shows the server's message and keeps the input so the user can retry.
 */
package com.bm.foundation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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

public class ModifyNameActivity extends Activity implements View.OnClickListener {
	private TextView cancel_tv;
	private TextView save_tv;
	private TextView titleText;
	protected EditText inputField;
	ImageView deleteTextButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks up its views in that
		// layout.
		setContentView();
		initView();
	}
	
	protected void setContentView() {
		setContentView(R.layout.modify_name);
	}
	
	protected void initView() {
		cancel_tv=(TextView) findViewById(R.id.cancel_tv);
		cancel_tv.setOnClickListener(this); 
		save_tv=(TextView) findViewById(R.id.save_tv);
		save_tv.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getIntent().getStringExtra("title"));
		inputField = (EditText) findViewById(R.id.input_field);
		inputField.setText(getIntent().getStringExtra("text"));
		inputField.setHint(getIntent().getStringExtra("hint"));
		
		deleteTextButton = (ImageView)findViewById(R.id.delete_text_button);
		
		deleteTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only clears the input locally; nothing is sent until save is pressed.
				inputField.setText("");
			}
		});
		
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_tv:
			finish(); 
			break;
		case R.id.save_tv:
			save();
			break;
		default:
			break;
		}
		
	}
	
	protected void save() {
		Map<String, String> params = new HashMap<>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		params.put("user_id", UserInfo.getInstance().userId);
		// The parameter name comes from the caller, so the typed value is posted under whatever
		// field name the launching screen chose.
		params.put(getIntent().getStringExtra("key_name"), inputField.getText().toString());
		
		// The endpoint path also comes from the caller and is joined under the "user" API group.
		String url = AppUtils.getApiURL("user", getIntent().getStringExtra("url"));
		
		VolleyHttpClient.post(url, params, new BMResponseCallback() {
			// The response body is not read; any success simply closes the screen.
			public void done(int what, JSONObject response) {
				finish();
			}
			
			public void error(int what, String errorMsg) {
				ToastUtil.show(ModifyNameActivity.this, errorMsg, Toast.LENGTH_LONG);
			}
		}, 0);
	}

}
