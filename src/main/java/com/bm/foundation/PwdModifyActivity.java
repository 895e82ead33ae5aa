/*
 * Lets the user set a new password. The OK button validates both fields with checkInput, and only
 * then does changePassword post them with the session token to the secure/modifypwd2 API. Success
 * closes the screen, and failure shows the server's message in a toast; the back image just
 * finishes.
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

/**
 * 密码管理
 */
public class PwdModifyActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_modify);
		initView();
	}

	EditText passwordField;
	EditText repeatField;
	private TextView ok_tv;
	private ImageView back_img;

	private void initView(){
		passwordField = (EditText) this.findViewById(R.id.password_field);
		repeatField = (EditText) this.findViewById(R.id.repeat_field);
		ok_tv = (TextView)this.findViewById(R.id.ok_tv);
		ok_tv.setOnClickListener(this);
		back_img = (ImageView)this.findViewById(R.id.back_last);
		back_img.setOnClickListener(this);
	}
	/**
	 * Runs only after checkInput has passed in onClick.
	 */
	void changePassword() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		params.put("password", passwordField.getText().toString());
		// Read from passwordField as well; checkInput has already required that both fields hold
		// identical text, so the value matches repeatField.
		params.put("repassword", passwordField.getText().toString());
		String url = AppUtils.getApiURL("secure", "modifypwd2");
		VolleyHttpClient.post(url, params, new BMResponseCallback() {
			@Override
			public void done(int what, JSONObject response) {
				// Closes without a message or a result code.
				finish();
			}

			@Override
			public void error(int what, String errorMsg) {
				ToastUtil.show(PwdModifyActivity.this, errorMsg, Toast.LENGTH_LONG);
			}
		}, 0);
	}

	/**
	 * Requires both fields to be non-empty and exactly equal, with case and spaces counting. For
	 * example, "abc" against "abc " fails with the mismatch toast. The empty check is tested
	 * first, so at most one toast appears.
	 */
	boolean checkInput() {
		boolean result = true;
		if (passwordField.getText().length() == 0 || repeatField.getText().length() == 0) {
			result = false;
			ToastUtil.show(this, "密码不能为空", Toast.LENGTH_LONG);
		} else if (!passwordField.getText().toString().equals(repeatField.getText().toString())) {
			result = false;
			ToastUtil.show(this, "两次输入的密码不一致", Toast.LENGTH_LONG);
		}
		return result;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ok_tv:
			if(checkInput()){
				changePassword();
			}
			break;
		case R.id.back_last:
			this.finish();
			break;
		default:
			break;
		}
	}
}
