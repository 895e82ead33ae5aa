/*
 * Phone registration screen. Each click first copies the four text fields, trimmed, into string
 * fields. The code button then checks the number with Util.isMobileNO and asks
 * UserInfo.sendVCodeForRegister, while the register button runs checkRegister and then
 * UserInfo.registerByPhone. Both requests lock the UI and share one callback, which unlocks,
 * treats status 0 as success and picks the follow-up by the what code. onDestroyBM schedules a
 * delayed runnable that reuses the last phone number and the same callback.
 */
package com.bm.easterstreet.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.base.BaseObject;
import com.bm.base.TitledActivity;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.ToastUtil;
import com.bm.util.Util;
import com.bm.volley.ServiceResponseCallback;
import com.bm.volley.entity.BaseResult;
import com.bm.widget.TimerTextView;

import me.garsalix.easterstreet.R;

/*******************************************************************************
 * 注册界面
 ******************************************************************************/
public class RegisterAcPhone1Step extends TitledActivity implements
		OnClickListener {
	private EditText register_et_Account;// 用户名
	private EditText register_et_VerificationCode;// 验证码
	private TimerTextView register_tv_VerificationCode;// 发送验证码
	private EditText register_et_Password;// 密码
	private EditText register_et_RepeatPassword;// 重复密码
	private CheckBox register_cb_Agree;// 同意服务条款
	private TextView register_tv_Register;// 注册
	/**
	 * These hold the field text as of the latest click and are read by checkRegister and by the
	 * delayed runnable in onDestroyBM.
	 */
	private String account_str = "";
	private String code_str="";
	private String pwd_str = "";
	private String repeatpwd_str="";
	/**
	 * These are matched against the what code in callback.done to tell a code request from a
	 * registration.
	 */
	public static final int GETCODE = 0;
	public static final int REGISTER = 1;
	public Boolean flag_java;

	@Override
	protected void onCreateBM(Bundle savedInstanceState) {
		layout = R.layout.register_phone;
		showBackButton = true;
		super.onCreateBM(savedInstanceState);
		initTitle();
        initView();
		flag_java = Util.isJava(this);
	}

	private void initTitle() {
		titleText.setText("注册");
	}

	private void initView() {
		register_et_Account = (EditText) findViewById(R.id.register_et_Account);
		register_et_VerificationCode = (EditText) findViewById(R.id.register_et_VerificationCode);
		register_tv_VerificationCode = (TimerTextView) findViewById(R.id.register_tv_VerificationCode);
		register_et_Password = (EditText) findViewById(R.id.register_et_Password);
		register_et_RepeatPassword = (EditText) findViewById(R.id.register_et_RepeatPassword);
		register_cb_Agree = (CheckBox) findViewById(R.id.register_cb_Agree);
		register_tv_Register = (TextView) findViewById(R.id.register_tv_Register);
		register_tv_Register.setOnClickListener(this);
		register_tv_VerificationCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The fields are read before the switch so that checkRegister and the request see the
		// current text.
		account_str = register_et_Account.getText().toString().trim();
		code_str = register_et_VerificationCode.getText().toString().trim();
    	pwd_str = register_et_Password.getText().toString().trim();
		repeatpwd_str=register_et_RepeatPassword.getText().toString().trim();

		switch (v.getId()) {
		case R.id.register_tv_VerificationCode:
            // A code request needs only a valid phone number; the other fields are not checked
            // here.
            if (Util.isMobileNO(account_str)){
                lockUI("");
                UserInfo.getInstance().sendVCodeForRegister(account_str, callback);
            }else{
			    ToastUtil.showLong(this, "手机号码不正确");
            }
			break;
		case R.id.register_tv_Register:
			if(checkRegister()){
				lockUI("");
				UserInfo.getInstance().registerByPhone(account_str, code_str, pwd_str, callback);
			}
			break;

		}
	}

	ServiceResponseCallback<BaseResult> callback = new ServiceResponseCallback<BaseResult>() {

		@Override
		public void done(int what, BaseResult response) {
			unlockUI();
			// Any other status shows the server's msg; a successful registration only shows a
			// toast and leaves this screen open.
			if (response.status == 0){
				switch(what){
				case GETCODE: register_tv_VerificationCode.start();break;
				case REGISTER: ToastUtil.show(RegisterAcPhone1Step.this, "注册成功", Toast.LENGTH_LONG);break;
				}
				
			}else	
				ToastUtil.show(RegisterAcPhone1Step.this, response.msg, Toast.LENGTH_LONG);
			
		}
		@Override
		public void error(int what, String errorMsg) {
			unlockUI();
			ToastUtil.show(RegisterAcPhone1Step.this, errorMsg, Toast.LENGTH_LONG);

		}

		
	};

    @Override
    protected void onDestroyBM()
    {
    	super.onDestroyBM();
    	// Handler() binds to the thread running onDestroyBM, so the runnable runs there two
    	// seconds later and keeps this activity reachable until then.
    	Handler handler=new Handler();
        handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				// The screen is gone by now: no new code is asked for after leaving it.
				if (!isDestroyed())
					UserInfo.getInstance().sendVCodeForRegister(account_str, callback);
			}}, 2000);
    }

    
	/**
	 * checkRegister uses the fields copied in onClick, so it must run after them. Account,
	 * password and repeat must first be non-empty. Then the phone format, a non-empty code, the
	 * password rule, a matching repeat and the agreement box are checked in that order, and only
	 * the first failure is toasted. Example: a valid phone with an empty code stops at the code
	 * check, even if the password is also wrong.
	 */
	private boolean checkRegister() {
		boolean flag = true;

		if (!account_str.equals("") && !pwd_str.equals("") && !repeatpwd_str.equals("")) {
			if (!Util.isMobileNO(account_str)) {
				flag = false;
				ToastUtil.show(this, "账户必须为手机号!", Toast.LENGTH_LONG);
			} else if (code_str.equals("")) {
				flag = false;
				ToastUtil.show(this, "验证码不能为空！", Toast.LENGTH_LONG);
			}else if(!Util.isPwd(pwd_str)){
				flag = false;
				ToastUtil.show(this, "密码长度不正确!", Toast.LENGTH_LONG);
			}else if(!pwd_str.equals(repeatpwd_str)){
				flag = false;
				ToastUtil.show(this, "密码与重复密码不一致!", Toast.LENGTH_LONG);
			}else if(!register_cb_Agree.isChecked()){
				flag = false;
				ToastUtil.show(this, "请同意服务条款!", Toast.LENGTH_LONG);
			}

		} else {
			flag = false;
			ToastUtil.show(this, "用户名密码不能为空!", Toast.LENGTH_LONG);
		}

		return flag;
	}

	@Override
	public void dataObjectChanged(BaseObject dataObject) {

	}

	@Override
	public void refreshUI(int tag) {

	}
}
