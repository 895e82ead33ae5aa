/*
 * Runs the first step of a password change: the user requests a verification code, then submits it
 * with the current password for the server to check. Sending a code starts a 60-second countdown
 * shown in the resend label itself, which stays disabled until the count reaches zero. When the
 * check answers with statu 0, both entered values are handed to PwdModifyActivity for the next
 * step. Any other answer leaves the screen as it is.
 */
package com.bm.foundation;

import android.app.Activity;
import android.content.Intent;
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

public class SecureActivity extends Activity implements View.OnClickListener {
	private TextView resendButton;
	private ImageView back_img;
	private TextView next_tv;
	EditText oldPasswordField;
	EditText vcodeField;
	private View space_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.secure_manager);
		initView();
	}

	private void initView(){
		resendButton = (TextView) findViewById(R.id.get_checkCode_tv);
		resendButton.setOnClickListener(this);
		
		oldPasswordField = (EditText) findViewById(R.id.old_password_field);
		vcodeField = (EditText) findViewById(R.id.vcode_field);
		next_tv=(TextView)findViewById(R.id.next_tv);
		next_tv.setOnClickListener(this);		
		
		back_img=(ImageView)findViewById(R.id.back_last);
		back_img.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int vId=v.getId();
		switch(vId){
		case R.id.back_last:
			finish();
			break;
		case R.id.get_checkCode_tv:
			requestSendCode();
			break;
			
		case R.id.next_tv:
			// Both fields must be non-empty before any request is made, and the server decides
			// whether they are correct.
			if (oldPasswordField.getText().length()==0
					||vcodeField.getText().length()==0){
				Toast.makeText(this, "请输出验证码及原始密码", Toast.LENGTH_LONG).show();
			}else{
				checkInfo();
				
			}
			break;	
		default:
		    break;
		}

	}
	
	void requestSendCode() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		// The code is sent to the stored user name, together with the session token.
		params.put("sendto",UserInfo.getInstance().userName);
		String url = AppUtils.getApiURL("cas", "sendcode");
		VolleyHttpClient.post(url, params, new BMResponseCallback() {
			@Override
			public void done(int what,JSONObject response) {
					ToastUtil.show(SecureActivity.this, "验证码己发送", Toast.LENGTH_LONG);
					if (!resendButton.isEnabled())
						return; // a countdown already runs
					resendButton.setEnabled(false);
					// The label text doubles as the countdown state. CountDown parses it, so it
					// must start as a number.
					resendButton.setText("60");
					resendButton.postDelayed(new CountDown(),1000);
			}
			
			@Override
			public void error(int what,String errorMsg) {
				ToastUtil.show(SecureActivity.this, errorMsg, Toast.LENGTH_LONG);
			}
		}, 0);
	}
	
	void checkInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		params.put("pwd_old", oldPasswordField.getText().toString());
		params.put("auth_code", vcodeField.getText().toString());

		String url = AppUtils.getApiURL("secure", "modifypwd1");	
		VolleyHttpClient.post(url, params, new BMResponseCallback() {
				@Override
				public void done(int what,JSONObject response) {
					// optInt returns 0 when statu is absent, so a response without that field also
					// opens the next step.
					if (response.optInt("statu")==0) {
						Intent intent = new Intent(SecureActivity.this, PwdModifyActivity.class);
						// The values are read from the fields again when the response arrives, not
						// taken from the request that was sent.
						intent.putExtra("pwd_old", oldPasswordField.getText().toString());
						intent.putExtra("auth_code", vcodeField.getText().toString());
						startActivity(intent);
					}
					
				}
				
				@Override
				public void error(int what,String errorMsg) {
					ToastUtil.show(SecureActivity.this, errorMsg, Toast.LENGTH_LONG);
				}
			}, 0);

	}
	
	
	class CountDown implements Runnable {
		@Override
		public void run() {
			// Parses the remaining seconds from the label. Example: "60" becomes 59 on the first
			// tick, and after sixty ticks, about a minute later, the label shows the resend text
			// and the button is enabled again.
			int seconds = Integer.parseInt(resendButton.getText().toString());
			seconds--;
			if (seconds == 0) {
				resendButton.setText("重新发送");
				resendButton.setEnabled(true);
			} else {
				resendButton.setText("" + seconds);
				// Each tick schedules a new runnable instead of looping. Only one chain runs at a
				// time, because done starts one only while the button is enabled.
				resendButton.postDelayed(new CountDown(), 1000);
			}
		}
	}
}
