/*
 * Password login screen. On creation it fills the account field from UserInfo's userName and, when
 * that name is not null, moves focus to the password field and opens the keyboard. The login
 * button validates both fields, locks the UI and hands them to UserInfo.loginByPsw. The shared
 * callback unlocks the UI and, on success, closes LoginMothedActivity when one is alive and then
 * this screen. The remember-me image and text toggle a "username" entry in the preferences file
 * named after the app, and the image shows whether that entry is set. The Weibo and WeChat buttons
 * call the sign-in methods inherited from LoginBaseActivity.
 */
package com.bm.easterstreet.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.base.BaseObject;
import com.bm.functionModule.forgetDpwd.ForgetPwdAc;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.AppUtils;
import com.bm.util.ContextUtil;
import com.bm.util.ToastUtil;
import com.bm.util.Util;
import com.bm.volley.BMResponseCallback;

import me.garsalix.easterstreet.R;

import org.json.JSONObject;

/*******************************************************************************
 * 登录界面
 ******************************************************************************/
public class LoginAc extends LoginBaseActivity {
	public static LoginAc instance;

	public Boolean flag_java;

	private EditText login_et_Account;// 用户名
	private EditText login_et_Password;// 密码
	private TextView login_et_ForgetPassword;// 忘记密码
	private TextView login_et_LoginIn;// 登陆
	private TextView rmTextButton;
	private ImageView rememberMeButton;
	ImageView xinlangButton;
	ImageView weixinButton;

	Handler handler=new Handler();

	@Override
	protected void onCreateBM(Bundle savedInstanceState) {
		// These are set before super.onCreateBM so the parent setup sees this screen's back
		// button, title and layout; instance points at the most recently created screen of this
		// class.
		instance = this;
		
		showBackButton=true;
		title="登录";
		layout=R.layout.activity_loginbyaccount_main;
		

		super.onCreateBM(savedInstanceState);

		initView();
		flag_java = Util.isJava(this);
		
		// setText with a null name leaves the field empty, and the focus step below is skipped.
		String userName = UserInfo.getInstance().userName;
        login_et_Account.setText(userName);
        if (userName!=null){
        	// focus the password field and show the keyboard after a short delay
        	login_et_Password.postDelayed(new Runnable(){
				@Override
				public void run() {
		            login_et_Password.requestFocus();
		            InputMethodManager inputManager = (InputMethodManager) login_et_Password.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		            inputManager.showSoftInput(login_et_Password, 0);

				}}, 100);
            
        }
		
	}

	private void initView() {

		login_et_Account = (EditText) findViewById(R.id.phonefield);
		login_et_Password = (EditText) findViewById(R.id.passwordfield);
		login_et_ForgetPassword = (TextView) findViewById(R.id.forgotpasswordbutton);
		login_et_LoginIn = (TextView) findViewById(R.id.loginbutton);
		
		rmTextButton=(TextView) findViewById(R.id.rmtextbutton);
		rememberMeButton=(ImageView)findViewById(R.id.checkremembermebutton);

		/** 忘记密码 **/
		login_et_ForgetPassword.setOnClickListener(this);
		/** 登陆 **/
		login_et_LoginIn.setOnClickListener(this);
		rememberMeButton.setOnClickListener(this);
		rmTextButton.setOnClickListener(this);
		
        // Remember-me is on exactly when the "username" entry of this preferences file is
        // non-null; when it is off, the image is left as the layout sets it.
        SharedPreferences sp = ContextUtil.getInstance().getContext().getSharedPreferences(AppUtils.getAppName(), Context.MODE_PRIVATE);
        String rememberMe = sp.getString("username", null);
        if (rememberMe!=null){
        	rememberMeButton.setImageResource(R.drawable.remembermechecked);
        }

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginbutton:
			if (checkLogin()) {
				// The UI stays locked until callback runs; both its done and error branches unlock
				// it.
				lockUI("");

				// These are trimmed the same way checkLogin trimmed them, so the values sent are
				// the ones that passed validation.
				String account = login_et_Account.getText().toString().trim();
				String password = login_et_Password.getText().toString().trim();
				UserInfo.getInstance().loginByPsw(account, password, callback);

			}
			break;
		case R.id.rmtextbutton:
		case R.id.checkremembermebutton:
            SharedPreferences sp = ContextUtil.getInstance().getContext().getSharedPreferences(AppUtils.getAppName(), Context.MODE_PRIVATE);
            String rememberMe = sp.getString("username", null);
            if (rememberMe!=null){
                // commit writes synchronously, so the state read here and in initView on the next
                // visit already reflects the toggle.
                sp.edit().putString("username", null).commit();
                rememberMeButton.setImageResource(R.drawable.rememberme);
            }else{
                // Stores the current UserInfo user name, or the typed account while there is none
                // (writing null would remove the entry and leave the setting off).
                String name = UserInfo.getInstance().userName;
                sp.edit().putString("username", name!=null ? name : login_et_Account.getText().toString().trim()).commit();
                rememberMeButton.setImageResource(R.drawable.remembermechecked);
            }
            break;
		case R.id.forgotpasswordbutton:
			Intent intent = new Intent(this, ForgetPwdAc.class);
			startActivity(intent);
			break;


		}
	}

	/**
	 * Every password login request shares this callback; the what code is ignored in both
	 * branches.
	 */
	BMResponseCallback callback=new BMResponseCallback(){

		@Override
		public void error(int what, String errorMsg) {
			unlockUI();
			ToastUtil.show(LoginAc.this, errorMsg, Toast.LENGTH_LONG);
		}

		@Override
		public void done(int what,  JSONObject response) {
			unlockUI();
			if (LoginMothedActivity.instance!=null)
				LoginMothedActivity.instance.finish();
			finish();

		}
		
	};

	/**
	 * 验证登录填写的信息
	 * 
	 * @return
	 */
	private boolean checkLogin() {
		// Checks run in order and stop at the first failure, so at most one toast shows. The
		// account goes through the same Util.isPwd rule as the password. Example: an empty account
		// with any password gives only the empty-field toast, and a valid account with a password
		// that fails isPwd gives the password-length toast.
		boolean flag = true;
		
		String account = login_et_Account.getText().toString().trim();
		String password = login_et_Password.getText().toString().trim();

		if (!account.equals("") && !password.equals("")) {
			if (!Util.isPwd(account)) {
				flag = false;
				ToastUtil.show(this, "账户长度不正确!", Toast.LENGTH_LONG);
			} else if (!Util.isPwd(password)) {
				flag = false;
				ToastUtil.show(this, "密码长度不正确!", Toast.LENGTH_LONG);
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
