/*
 * Screen for choosing how to log in. The phone field starts from UserInfo's userName. The
 * verification-code button writes the field back to userName before opening
 * LoginWithVCodeActivity, which reads it for its own field, and the password button opens LoginAc.
 * The Weibo and WeChat buttons use the inherited sign-in methods.
 */
package com.bm.easterstreet.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseObject;
import com.bm.functionModule.login.UserInfo;

import me.garsalix.easterstreet.R;

public class LoginMothedActivity extends LoginBaseActivity {

	TextView vcodeButton;
	TextView passwordButton;
    ImageView xinlangButton;
    ImageView weixinButton;
    
    EditText phoneField;
	
	/**
	 * This is set at creation so the other login screens can finish this one after a successful
	 * login; they check it for null first.
	 */
	public static LoginMothedActivity instance;
	
	@Override
	protected void onCreateBM(Bundle savedInstanceState) {
		instance=this;
		
		layout=R.layout.activity_login_mothed;
		showBackButton=true;
		title="登录";
		
		super.onCreateBM(savedInstanceState);
		
		phoneField=(EditText)findViewById(R.id.phonefield);
		// A null userName leaves the field empty.
		phoneField.setText(UserInfo.getInstance().userName);
		
		vcodeButton=(TextView)findViewById(R.id.vcodebutton);
		vcodeButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				// This is written before startActivity so the next screen's onCreateBM finds the
				// typed number.
				UserInfo.getInstance().userName=phoneField.getText().toString();
				Intent intent=new Intent(LoginMothedActivity.this, LoginWithVCodeActivity.class);
				startActivity(intent);
			}});
		
		passwordButton=(TextView)findViewById(R.id.passwordbutton);
		passwordButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(LoginMothedActivity.this, LoginAc.class);
				startActivity(intent);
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

	@Override
	public void dataObjectChanged(BaseObject dataObject) {
		
	}

	@Override
	public void refreshUI(int tag) {
		
	}

}
