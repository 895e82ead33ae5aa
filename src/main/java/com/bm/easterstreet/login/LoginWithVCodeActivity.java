/*
 * Login by phone and verification code. The phone field starts from UserInfo's userName, which
 * LoginMothedActivity fills before opening this screen. The resend button calls requestSendCode,
 * whose success path disables the button and starts the CountDown chain. The login button sends
 * phone and code to UserInfo.loginByPhoneCode, and on success closes LoginMothedActivity when it
 * is alive and then this screen.
 */
package com.bm.easterstreet.login;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.base.BaseObject;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.util.ToastUtil;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONObject;

public class LoginWithVCodeActivity extends LoginBaseActivity {

	EditText phoneField;
	EditText vcodeField;
	TextView resendButton;
	TextView loginButton;
	ImageView xinlangButton;
	ImageView weixinButton;
	
	@Override
	protected void onCreateBM(Bundle savedInstanceState) {
		layout=R.layout.activity_login_with_vcode;
		showBackButton=true;
		title="登录";
		
		super.onCreateBM(savedInstanceState);
		
		phoneField=(EditText) findViewById(R.id.phonefield);
		phoneField.setText(UserInfo.getInstance().userName);
		
		vcodeField=(EditText) findViewById(R.id.vcodefield);
		
		resendButton=(TextView)findViewById(R.id.resendbutton);
		resendButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				requestSendCode();
			}});
		
		loginButton=(TextView)findViewById(R.id.loginbutton);
		loginButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				// Both values are sent as typed, without trimming or local checks.
				String phone=phoneField.getText().toString();
				String code=vcodeField.getText().toString();
				
				UserInfo.getInstance().loginByPhoneCode(phone, code, new BMResponseCallback(){
					@Override
					public void done(int what, JSONObject response) {
					    if (LoginMothedActivity.instance!=null)
					    	LoginMothedActivity.instance.finish();
					    finish();
					}
					@Override
					public void error(int what, String errorMsg) {
						ToastUtil.show(LoginWithVCodeActivity.this, errorMsg, Toast.LENGTH_LONG);}
				});
			}});
		
        xinlangButton=(ImageView)findViewById(R.id.xinlangloginbutton);
        xinlangButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				loginByWeibo();
			}});
        
        weixinButton=(ImageView)findViewById(R.id.weixinloginbutton);
        weixinButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				loginByWX();
			}});
        
	}

	/**
	 * Posts sid, token and sendto to the cas/sendcode API. On success it disables resend and
	 * starts a 60-second countdown shown on the button, unless one already runs.
	 */
	void requestSendCode(){

		Map<String,String> params=new HashMap<String,String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		params.put("sendto", phoneField.getText().toString());
		
		String url=AppUtils.getApiURL("cas", "sendcode");
		VolleyHttpClient.post(url, params, new BMResponseCallback(){

			@Override
			public void done(int what, JSONObject response) {
				ToastUtil.show(LoginWithVCodeActivity.this, "验证码己发送", Toast.LENGTH_LONG);
				// The button is disabled only while a countdown runs, so a second success does not
				// start a second chain.
				if (!resendButton.isEnabled())
					return; // a countdown already runs
				resendButton.setEnabled(false);
				resendButton.setText("60");
				resendButton.postDelayed(new CountDown(), 1000);
			}

			@Override
			public void error(int what, String errorMsg) {
				ToastUtil.show(LoginWithVCodeActivity.this, errorMsg, Toast.LENGTH_LONG);
				}}, 0);

	}
	
	int countDown;
	/**
	 * CountDown keeps its state in the button text, not in a field. Each run parses the text and
	 * subtracts one, then either shows the new number and re-posts itself one second later or, on
	 * reaching zero, shows the resend label and enables the button. From "60" that gives 59, 58 …
	 * 1 and then the label: sixty runs over about sixty seconds. The text must stay a whole number
	 * while the chain runs, or parseInt throws.
	 */
	class CountDown implements Runnable{
		@Override
		public void run() {
			int i=Integer.parseInt(resendButton.getText().toString());
			i--;
			if (i==0){
				resendButton.setText("重新发送");
				resendButton.setEnabled(true);
			}else{
				resendButton.setText(i+"");
				// A fresh runnable is posted each tick, so only one is pending at a time.
				resendButton.postDelayed(new CountDown(), 1000);
			}
		}
	}
	
	
	
	@Override
	public void dataObjectChanged(BaseObject dataObject) {
		
	}

	@Override
	public void refreshUI(int tag) {
		
	}

}
