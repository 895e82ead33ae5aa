/*
 * Base for the login screens that adds third-party sign-in. After the parent setup, onCreateBM
 * builds the Weibo AuthInfo and SsoHandler. loginByWeibo starts client SSO with this activity as
 * listener, and onActivityResult forwards results to that handler, which reports back through
 * onComplete, onCancel or onWeiboException. A valid token goes to UserInfo.loginThirdParty under
 * the domain "sina". loginByWX only sends a WeChat auth request through App.wxApi, and its reply
 * does not come back to this class.
 */
package com.bm.easterstreet.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bm.app.App;
import com.bm.base.TitledActivity;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.ToastUtil;
import com.bm.volley.BMResponseCallback;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import me.garsalix.easterstreet.InputPhoneNumberActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginBaseActivity extends TitledActivity implements WeiboAuthListener{
	
	SsoHandler ssoHandler;
	 static String WeixinAppID="WEIXIN_APP_ID_PLACEHOLDER";
	 
	 @Override
	public void refreshUI(int tag){}
	 
	@Override
	protected void onCreateBM(Bundle savedInstanceState) {
		super.onCreateBM(savedInstanceState);
		
		AuthInfo authInfo = new AuthInfo(this, App.WeiboAppID, "http://m.shop.example", "email,direct_messages_read,direct_messages_write,"
	            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,"
	            + "invitation_write");
		// Subclasses wire loginByWeibo to buttons only after super.onCreateBM returns, so
		// ssoHandler is set before any click can use it.
		ssoHandler = new SsoHandler(this, authInfo);
	}
		
	public void loginByWX() {

		// Without the WeChat app no request is sent; the user only sees a short toast.
		if (!App.wxApi.isWXAppInstalled()){
			ToastUtil.showShort(this,"您还未安装微信");
		}else{
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			req.transaction="login";
			App.wxApi.sendReq(req);
		}
	}
	   
	public void loginByWeibo(){
		ssoHandler.authorizeClientSso(this);
	}
	
	@Override
	public void onCancel() {
		 Toast.makeText(this, "Login canceled", Toast.LENGTH_LONG).show();
	}

	Oauth2AccessToken accessToken;
    @Override
    public void onComplete(Bundle values) {
		Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
		// The token string is what gets sent as the third-party id.
		String openid = accessToken.getToken();
        if (accessToken.isSessionValid()) {
			//when uid returned, we need to show verify phone number UI
			UserInfo.getInstance().loginThirdParty(openid, "sina", new BMResponseCallback(){
				@Override
				public void done(int what, JSONObject datas) {
					// When "user" is an empty JSONArray, the phone-number screen opens with the
					// returned unionid. A value that is not an array keeps hasUser true and
					// opens nothing.
					Object userObj=datas.optJSONObject("data").opt("user");
				    // When "user" is missing, nothing opens and LoginMothedActivity is not
				    // finished either.
				    if (userObj!=null){
				    	boolean hasUser=true;
				    	try{
				    		JSONArray user=(JSONArray)userObj;
				    		if (user.length()==0)
				    			hasUser=false;
				    	}catch(ClassCastException e){
					    	e.printStackTrace();
				    	}
				    	
				    	if (!hasUser){
				    		Intent intent = new Intent(LoginBaseActivity.this, InputPhoneNumberActivity.class);
							intent.putExtra("domin", "sina");
							intent.putExtra("unionid", datas.optJSONObject("data").optString("unionid"));
							intent.putExtra("title", "请输入手机号");
							startActivity(intent);
				    	}
					    
						// This runs whether or not the phone-number screen was opened.
						if (LoginMothedActivity.instance!=null)
							LoginMothedActivity.instance.finish();
				    }

				}
				@Override
				public void error(int what, String errorMsg) {
					ToastUtil.show(LoginBaseActivity.this, errorMsg, Toast.LENGTH_LONG);
				}});
			// The screen finishes right after sending, before any reply; the callbacks still use
			// this activity as the context for their toast and intent.
			finish();
        } else {
            // A missing "code" entry yields null, which the toast shows as the text null.
            String code = values.getString("code");
            Toast.makeText(this, "登录失败:error code = "+code, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
	    Toast.makeText(this, "Exception occured", Toast.LENGTH_LONG).show();		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
        // 下面Activity的回调接口
        if (ssoHandler != null) {
            // Without this forward, the SSO flow started in loginByWeibo would not reach the
            // listener methods.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
	
}
