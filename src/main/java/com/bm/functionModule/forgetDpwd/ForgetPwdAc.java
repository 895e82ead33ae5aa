/*
 * Runs a password-reset screen: it binds the phone, code and two password fields and prefills the
 * phone from the intent's "phone" extra. Tapping the verification-code view posts a send-code
 * request, and on success the view counts down from 60 in its own text while disabled. Tapping
 * confirm checks the trimmed inputs in order, locks the UI and posts the reset request. That
 * request finishes the activity on success, or unlocks the UI and shows the server message on
 * failure.
 */
package com.bm.functionModule.forgetDpwd;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.base.BaseObject;
import com.bm.base.TitledActivity;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.util.ToastUtil;
import com.bm.util.Util;
import com.bm.volley.BMResponseCallback;
import com.bm.volley.ServiceResponseCallback;
import com.bm.volley.VolleyHttpClient;
import com.bm.volley.entity.BaseResult;

import java.util.HashMap;
import java.util.Map;

import me.garsalix.easterstreet.R;

import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class ForgetPwdAc extends TitledActivity implements View.OnClickListener {

	/**
	 * Validation reads trimmed copies of these fields, while changePassword sends their raw text.
	 */
	private EditText phone_edit, code_edit, pwd_edit, sure_pwd_edit;
	private Button confirm_btn;

	/**
	 * Trimmed snapshots of the fields, taken again at the start of every onClick before it
	 * dispatches on the view id.
	 */
	private String phone_str = "";
	private String code_str = "";
	private String pwd_str = "";
	private String sure_pwd_str = "";

	/**
	 * While disabled, its text holds the seconds left, and CountDown parses that text as its only
	 * countdown state.
	 */
	private TextView resendButton;
	/**
	 * Request tags that VolleyHttpClient.post receives and hands back to the callback as its tag
	 * argument.
	 */
	public static final int GETCODE = 0;
	public static final int SENDDATA = 1;
	public Boolean flag_java;

	@Override
	protected void onCreateBM(Bundle savedInstanceState) {
		layout = R.layout.forgetpwd;
		showBackButton = true;
		super.onCreateBM(savedInstanceState);
		// initView runs after super.onCreateBM, so its findViewById calls find the views of the
		// layout set just above.
		initView();
		flag_java = Util.isJava(this);
	}

	public void initView() {
		titleText.setText("找回密码");

		resendButton = (TextView) findViewById(R.id.register_tv_VerificationCode);
		resendButton.setOnClickListener(this);

		phone_edit = (EditText) findViewById(R.id.phone_edit);
		code_edit = (EditText) findViewById(R.id.code_edit);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
		sure_pwd_edit = (EditText) findViewById(R.id.sure_pwd_edit);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		confirm_btn.setOnClickListener(this);

		// If the extra is missing, getStringExtra returns null and the field stays blank.
		String phone = getIntent().getStringExtra("phone");
		phone_edit.setText(phone);
	}

	/**
	 * 请求验证码
	 */
	void requestSendCode() {
		Map<String, String> paramBody = new HashMap<String, String>();
		paramBody.put("sid", "revivalst");
		paramBody.put("token", UserInfo.getInstance().tokenId);
		paramBody.put("sendto", phone_edit.getText().toString());
		String url = AppUtils.getApiURL("cas", "sendcode");
		VolleyHttpClient.post(url, paramBody, new BMResponseCallback() {
			@Override
			public void done(int tag, JSONObject json) {
				ToastUtil.show(ForgetPwdAc.this, "验证码己发送", Toast.LENGTH_LONG);
				if (!resendButton.isEnabled())
					return; // a countdown already runs
				// Seeds the countdown at 60. Each tick subtracts one, so the text reads 59 after
				// about one second and reaches the resend label after about sixty.
				resendButton.setEnabled(false);
				resendButton.setText("60");
				resendButton.postDelayed(new CountDown(), 1000);
			}

			@Override
			public void error(int tag, String msg) {
				ToastUtil.show(ForgetPwdAc.this, msg, Toast.LENGTH_LONG);
			}
		}, GETCODE);
	}

	/**
	 * Called only after onClick has locked the UI. The error path unlocks it again, while success
	 * closes the activity.
	 */
	void changePassword() {
		Map<String, String> paramBody = new HashMap<String, String>();
		paramBody.put("sid", "revivalst");
		paramBody.put("token", UserInfo.getInstance().tokenId);
		paramBody.put("phone", phone_edit.getText().toString());
		paramBody.put("code", code_edit.getText().toString());
		paramBody.put("password", pwd_edit.getText().toString());
		paramBody.put("repassword", sure_pwd_edit.getText().toString());
		String url = AppUtils.getApiURL("cas", "forgotpassword");
		VolleyHttpClient.post(url, paramBody, new BMResponseCallback() {

			@Override
			public void done(int tag, JSONObject json) {
				ForgetPwdAc.this.finish();
			}

			@Override
			public void error(int tag, String msg) {
				ForgetPwdAc.this.unlockUI();
				ToastUtil.show(ForgetPwdAc.this, msg, Toast.LENGTH_LONG);
			}
		}, 0);
	}

	@Override
	public void onClick(View v) {
		// All four fields are snapshotted on every click, including taps on the code view.
		phone_str = phone_edit.getText().toString().trim();
		code_str = code_edit.getText().toString().trim();
		pwd_str = pwd_edit.getText().toString().trim();
		sure_pwd_str = sure_pwd_edit.getText().toString().trim();
		switch (v.getId()) {
		case R.id.register_tv_VerificationCode:
			requestSendCode();
			break;

		case R.id.confirm_btn:// 点击确认
			// The first failing check shows its toast and stops. Only input that passes every
			// check reaches lockUI and the request.
			if (code_str.isEmpty()) {
				ToastUtil.showLong(this, "请输入验证码");
			} else if (code_str.isEmpty()) {
				ToastUtil.show(this, "获取验证码失败，请重新获取!", Toast.LENGTH_LONG);
			} else if (!code_str.equals(code_str)) {
				ToastUtil.show(this, "验证码错误!", Toast.LENGTH_LONG);
			} else if (!Util.isPwd(pwd_str)) {
				ToastUtil.showLong(this, "密码格式不正确");
			} else if (!Util.isPwd(sure_pwd_str)) {
				ToastUtil.showLong(this, "密码格式不正确");
			} else if (!sure_pwd_str.equals(pwd_str)) {
				ToastUtil.showLong(this, "两次输入密码不一致");
			} else {
				lockUI("");
				changePassword();
			}

			break;
		}
	}

	/**
	 * Left empty. This screen reacts only through its request callbacks.
	 */
	@Override
	public void dataObjectChanged(BaseObject dataObject) {

	};

	@Override
	public void refreshUI(int tag) {

	}

	/**
	 * Each run decrements the number shown and posts a new instance one second later until it hits
	 * zero. At zero the view shows the resend label and is enabled again.
	 */
	class CountDown implements Runnable {
		@Override
		public void run() {
			int time = Integer.parseInt(resendButton.getText().toString());
			time--;
			if (time == 0) {
				resendButton.setText("重新发送");
				resendButton.setEnabled(true);
			} else {
				resendButton.setText(time + "");
				resendButton.postDelayed(new CountDown(), 1000);
			}
		}
	}

	// BaseResult类，服务器返回json数据
	ServiceResponseCallback<BaseResult> callback = new ServiceResponseCallback<BaseResult>() {

		@Override
		public void done(int tag, BaseResult result) {
			unlockUI();
			// A status of 0 counts as success, and then the tag decides what follows. Any other
			// status shows the server's message instead.
			if (result.status == 0) { // 成功请求
				switch (tag) {
				case GETCODE:
					requestSendCode();
					break;
				case SENDDATA:
					ToastUtil.show(ForgetPwdAc.this, "修改成功!", Toast.LENGTH_LONG);
					break;
				}
			} else {
				ToastUtil.show(ForgetPwdAc.this, result.msg, Toast.LENGTH_LONG); // 弹提示框
			}
		}

		@Override
		public void error(int tag, String msg) {
			unlockUI();
			ToastUtil.show(ForgetPwdAc.this, msg, Toast.LENGTH_LONG);
		}
	};
}
