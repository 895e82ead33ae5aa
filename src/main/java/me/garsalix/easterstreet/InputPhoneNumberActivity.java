/*
 * Lets the user bind a phone number to a login. The user asks for a verification code to be sent
 * to the number in the inherited inputField, then saves to call UserInfo.bindPhone with the
 * number, the code and the "unionid" and "domin" extras. The resend button's text is the only
 * place the countdown is stored. CountDown reads that text back each second.
 */
package me.garsalix.easterstreet;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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

public class InputPhoneNumberActivity extends ModifyNameActivity {

	EditText codeField;
	TextView resendButton;

	@Override
	protected void setContentView()
	{
		this.setContentView(R.layout.activity_bind_phone);
	}

	@Override
	protected void initView() 
	{
		super.initView();

		codeField=(EditText)findViewById(R.id.vcodefield);
		resendButton=(TextView)findViewById(R.id.resendbutton);
		// The activity is its own click listener, and onClick sends this button's id to
		// requestSendCode.
		resendButton.setOnClickListener(this);
	}

	void requestSendCode()
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "revivalst");
		params.put("token", UserInfo.getInstance().tokenId);
		params.put("sendto", inputField.getText().toString());
		String url = AppUtils.getApiURL("cas", "sendcode");
		VolleyHttpClient.post(url, params, new BMResponseCallback() 
		{
			@Override
			public void done(int what, JSONObject jsonObject)
			{
				ToastUtil.show(InputPhoneNumberActivity.this, "验证码己发送", Toast.LENGTH_LONG);
				// The button's enabled state acts as the "countdown running" flag, so a second
				// successful send does not start a second chain of CountDown runnables on the same
				// text.
				if (!resendButton.isEnabled())
					return; // a countdown already runs
				resendButton.setEnabled(false);
				// The text must stay a plain integer while the countdown runs, because CountDown
				// parses it. For example, "60" becomes "59" after one second, and after 60 ticks
				// it reaches 0 and the button is re-enabled.
				resendButton.setText("60");
				resendButton.postDelayed(new CountDown(), 1000);

			}

			@Override
			public void error(int what, String errorMsg)
			{
				ToastUtil.show(InputPhoneNumberActivity.this, errorMsg, Toast.LENGTH_LONG);
			}
		}, 0);
	}

	@Override
	protected void save()
	{
		// WXEntryActivity supplies these extras when it opens this screen after a login with no
		// phone.
		String unionid=getIntent().getStringExtra("unionid");
		String platform=getIntent().getStringExtra("domin");
		String phone=inputField.getText().toString();
		String code=codeField.getText().toString();
		UserInfo.getInstance().bindPhone(unionid, platform, phone, code, new BMResponseCallback() 
		{
			@Override
			public void done(int what, JSONObject jsonObject) 
			{
				// The screen closes only on success; on error it stays open with its input so the
				// user can retry.
				InputPhoneNumberActivity.this.finish();
			}

			@Override
			public void error(int what, String errorMsg) 
			{
				ToastUtil.show(InputPhoneNumberActivity.this, errorMsg, Toast.LENGTH_LONG);
			}
		});
	}

	@Override
	public void onClick(View v) 
	{
		if(v.getId()==R.id.resendbutton)
		{
			requestSendCode();
		}
		else
		{
			super.onClick(v);
		}
	}

	class CountDown implements Runnable
	{
		@Override
		public void run() 
		{
			// Each tick is a new runnable posted on the button, so it runs on the UI thread. For
			// example, "1" becomes 0, the label is reset and no further tick is posted.
			int count=Integer.parseInt(resendButton.getText().toString());
			count--;
			if(count==0)
			{
				resendButton.setText("重新发送");
				resendButton.setEnabled(true);
			}
			else
			{
				resendButton.setText(count+"");
				resendButton.postDelayed(new CountDown(), 1000);
			}
		}
	}
}
