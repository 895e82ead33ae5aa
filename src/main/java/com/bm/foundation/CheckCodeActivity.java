/*
 * Requests a verification code for the phone number passed in the launching intent, then logs in
 * with that code. onCreate builds the views and at once asks the service for a code. The reply's
 * "code" value is written into the code field, and log() later reads it back and sends it with the
 * same phone number and the ReviveUser sid and token. A failed request reveals the resend view,
 * whose click repeats the request; a successful login returns result code 1 and closes the screen.
 */
package com.bm.foundation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.functionModule.login.ReviveUser;
import com.bm.functionModule.login.ShoppingMailService;
import com.bm.util.ToastUtil;
import com.bm.volley.ServiceResponseCallback;
import com.bm.volley.entity.BaseResult;

import me.garsalix.easterstreet.R;

public class CheckCodeActivity extends Activity implements OnClickListener {
	private ImageView back_img;
	
	private TextView repeat_send_tv;
	private TextView checkCode_get_tv;
	
	private TextView log_tv;
	private TextView phone_tv;
	
	/**
	 * On success, fills the code field from response.data "code", so the user does not type it. On
	 * failure, shows the resend view that initView hides, which makes a retry possible.
	 */
	ServiceResponseCallback<BaseResult> reAskCallback = new ServiceResponseCallback<BaseResult>() {

		@Override
		public void done(int what, BaseResult response) {
			checkCode_get_tv.setText(response.data.get("code").toString());
		}

		@Override
		public void error(int what, String error) {
			repeat_send_tv.setVisibility(View.VISIBLE);
			ToastUtil.show(CheckCodeActivity.this, "获取验证码失败!", Toast.LENGTH_LONG);
		}
	};
	/**
	 * Result code 1 with an empty intent tells the caller the login succeeded; on error the screen
	 * stays open.
	 */
	ServiceResponseCallback<BaseResult> logCallback = new ServiceResponseCallback<BaseResult>() {

		@Override
		public void done(int what, BaseResult response) {
			Intent data = new Intent();
			setResult(1, data);
			finish();
		}

		@Override
		public void error(int what, String error) {
			ToastUtil.show(CheckCodeActivity.this, "登陆失败!", Toast.LENGTH_LONG);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		this.setContentView(R.layout.checkcode);
		
		initView();
		getCheckCode();
	}
	
	private void initView()
	{
		back_img = (ImageView) findViewById(R.id.back_last);
		back_img.setOnClickListener(this);
		
		log_tv = (TextView) findViewById(R.id.log_tv);
		log_tv.setOnClickListener(this);
		
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		checkCode_get_tv = (TextView) findViewById(R.id.checkCode_get_tv);
		checkCode_get_tv.setOnClickListener(this);
		repeat_send_tv = (TextView) findViewById(R.id.repeat_send_tv);
		repeat_send_tv.setOnClickListener(this);
		// Stays hidden until a code request fails.
		repeat_send_tv.setVisibility(View.GONE);
		
		// Both getCheckCode and log read the number from phone_tv, so initView must run before
		// getCheckCode in onCreate.
		String phoneNb = getIntent().getStringExtra("phone");
		phone_tv.setText(phoneNb);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_last:
			finish();
			break;			
		case R.id.log_tv:   // 登陆
			log();
			break;
		case R.id.repeat_send_tv:// 重新获取验证码
			getCheckCode();
			break;
		}
	}
	//提交手机号获取验证码
			protected void getCheckCode()
			{					
				ShoppingMailService.getInstance().getCode(ReviveUser.sid,
						ReviveUser.token, 
						phone_tv.getText().toString(),
						reAskCallback);			
			}
			//用验证码登陆
			protected void log()
			{					
				ShoppingMailService.getInstance().log(checkCode_get_tv.getText().toString(),
						ReviveUser.sid,
						ReviveUser.token,
						phone_tv.getText().toString(),
						logCallback);
			}
}
