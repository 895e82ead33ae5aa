/*
 * Shows the signed-in user's profile and opens editors for its fields. Each onResume posts the
 * stored token to the user/persondata API. It copies the returned "data" object into userInfo and
 * the text views, so the values are fetched again whenever the screen comes to the foreground.
 * Tapping a row launches ModifyNameActivity with the current value, a title, a field key and an
 * endpoint name, or ModifySexActivity for gender. Rows do nothing until userInfo has loaded, while
 * the back image always works.
 */
package com.bm.foundation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends Activity implements View.OnClickListener{

	private ImageView back_img;
	private RelativeLayout photo_lay, name_lay, sex_lay, qq_lay, email_lay, pay_lay, wx_lay, phone_lay;
	/**
	 * Null until the first successful profile response; onClick uses it both as the source of
	 * current values and as the loaded flag.
	 */
	JSONObject userInfo;
	TextView nameText, phoneText, emailText, sexText, qqText, weixinText, alipayText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user);
		this.initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate refreshes the fields each time the user returns
		// from a screen this one launched, including the editors.
		getUserInfo();
	}
	
	void getUserInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		String url = AppUtils.getApiURL("user", "persondata");

		VolleyHttpClient.post(url, params, new BMResponseCallback() {
			@Override
			public void done(int what, JSONObject response) {
				try {
					// userInfo is assigned before any field is read, so even if a later getString
					// throws, rows whose keys exist can still open their editors.
					userInfo = response.getJSONObject("data");
					
					// getString throws JSONException when a key is missing, so the views after the
					// failing key keep their old text.
					nameText.setText(userInfo.getString("username"));
					String gender = userInfo.getString("gender");
					// Gender "0" and "1" pick the two labels; any other value leaves sexText
					// unchanged.
					if(gender.equals("0")) {
						sexText.setText("男");
					}else if(gender.equals("1")) {
						sexText.setText("女");
					}
					phoneText.setText(userInfo.getString("phone"));
					emailText.setText(userInfo.getString("email"));
					qqText.setText(userInfo.getString("qq"));
					weixinText.setText(userInfo.getString("weixin"));
					alipayText.setText(userInfo.getString("zhifubao"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void error(int what, String errorMsg) {
				// A failed request only shows the error message in a long toast; userInfo and the
				// views keep their previous values.
				ToastUtil.show(UserActivity.this, errorMsg, Toast.LENGTH_LONG);
			}
		}, 0);		
	}
	
	private void initView() {
		back_img=(ImageView)findViewById(R.id.back_last);
		back_img.setOnClickListener(this);
		photo_lay=(RelativeLayout)findViewById(R.id.photo_lay);
		name_lay=(RelativeLayout)findViewById(R.id.name_lay);
		sex_lay=(RelativeLayout)findViewById(R.id.sex_lay);
		qq_lay=(RelativeLayout)findViewById(R.id.qq_lay);
		email_lay=(RelativeLayout)findViewById(R.id.email_lay);
		pay_lay=(RelativeLayout)findViewById(R.id.pay_lay);
		wx_lay=(RelativeLayout)findViewById(R.id.wx_lay);
		phone_lay=(RelativeLayout)findViewById(R.id.phone_lay);
		photo_lay.setOnClickListener(this);
		name_lay.setOnClickListener(this);
		sex_lay.setOnClickListener(this);
		qq_lay.setOnClickListener(this);
		email_lay.setOnClickListener(this);
		pay_lay.setOnClickListener(this);
		wx_lay.setOnClickListener(this);
		phone_lay.setOnClickListener(this);
		
		nameText = (TextView)findViewById(R.id.name_tv);
		phoneText = (TextView)findViewById(R.id.phone_tv);
		emailText = (TextView)findViewById(R.id.email_tv);
		sexText = (TextView)findViewById(R.id.sex_tv);
		qqText = (TextView)findViewById(R.id.qq_tv);
		weixinText = (TextView)findViewById(R.id.wx_tv);
		alipayText = (TextView)findViewById(R.id.pay_tv);
	}

	@Override
	public void onClick(View v) {
		int id_v = v.getId();
		// Until the profile has loaded, every tap except back is ignored, which keeps the userInfo
		// reads below from running on null.
		if (userInfo == null && id_v != R.id.back_last)
			return; // no profile loaded yet
		switch (id_v) {
		case R.id.back_last:
			finish();
			break;
		// Each text-field row sends the same four extras to ModifyNameActivity: the current value
		// as "text", the screen title, the request key name and the endpoint name. Only the values
		// differ from row to row.
		case R.id.name_lay:
			try {
				Intent modifyname=new Intent(this,ModifyNameActivity.class);
				modifyname.putExtra("text", userInfo.getString("username"));
				modifyname.putExtra("title", "修改用户名");
				modifyname.putExtra("key_name", "new_name");
				modifyname.putExtra("url", "usernamemodify");
				startActivity(modifyname);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.phone_lay:
			try {
				Intent modifyphone=new Intent(this,ModifyNameActivity.class);
				modifyphone.putExtra("text", userInfo.getString("phone"));
				modifyphone.putExtra("title", "修改手机号码");
				modifyphone.putExtra("key_name", "new_phone");
				modifyphone.putExtra("url", "phonemodify");
				startActivity(modifyphone);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.email_lay:
			try {
				Intent modifyemail=new Intent(this,ModifyNameActivity.class);
				modifyemail.putExtra("text", userInfo.getString("email"));
				modifyemail.putExtra("title", "修改电子邮箱");
				modifyemail.putExtra("key_name", "new_email");
				modifyemail.putExtra("url", "emailmodify");
				startActivity(modifyemail);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Gender goes to ModifySexActivity with only its raw value, without the title, key and
		// endpoint extras the other rows send.
		case R.id.sex_lay:
			try {
				Intent modifysex=new Intent(this,ModifySexActivity.class);
				modifysex.putExtra("text", userInfo.getString("gender"));
				startActivity(modifysex);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.qq_lay:
			try {
				Intent modifyqq=new Intent(this,ModifyNameActivity.class);
				modifyqq.putExtra("text", userInfo.getString("qq"));
				modifyqq.putExtra("title", "修改QQ号码");
				modifyqq.putExtra("key_name", "qq");
				modifyqq.putExtra("url", "qqmodify");
				startActivity(modifyqq);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.wx_lay:
			try {
				Intent modifywx=new Intent(this,ModifyNameActivity.class);
				modifywx.putExtra("text", userInfo.getString("weixin"));
				modifywx.putExtra("title", "修改微信账号");
				modifywx.putExtra("key_name", "wechat");
				modifywx.putExtra("url", "wechatmodify");
				startActivity(modifywx);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.pay_lay:
			try {
				Intent modifypay=new Intent(this,ModifyNameActivity.class);
				modifypay.putExtra("text", userInfo.getString("zhifubao"));
				modifypay.putExtra("title", "修改支付宝账号");
				modifypay.putExtra("key_name", "new_count");
				modifypay.putExtra("url", "alipaymodify");
				startActivity(modifypay);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
}
