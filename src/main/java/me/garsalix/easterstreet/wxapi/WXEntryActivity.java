/*
 * Receives WeChat SDK results: App.wxApi.handleIntent dispatches the launching intent, in onCreate
 * or onNewIntent, to onReq or onResp. A successful result whose transaction contains "share"
 * closes ShareActivity.instance. Any other successful result is handled as an authorization, and
 * its code is passed to loginThirdParty with "weixin". Every result finishes this activity.
 */
package me.garsalix.easterstreet.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bm.app.App;
import com.bm.easterstreet.login.LoginMothedActivity;
import com.bm.foundation.ShareActivity;
import com.bm.functionModule.login.UserInfo;
import com.bm.util.ToastUtil;
import com.bm.volley.BMResponseCallback;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import me.garsalix.easterstreet.InputPhoneNumberActivity;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		App.wxApi.handleIntent(this.getIntent(), this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) 
	{
	}

	// 求第三方应用发送到微信的请求处理后的响应结果
	@Override
	public void onResp(BaseResp resp)
	{
		switch (resp.errCode)
		{
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			// The transaction tag decides the branch: any successful response whose tag does not
			// contain "share" is taken to be a SendAuth.Resp.
			if(resp.transaction.contains("share"))
			{
				ShareActivity.instance.finish();
				ToastUtil.show(this, "分享成功", Toast.LENGTH_LONG);
			}
			else
			{
				SendAuth.Resp authResp=(SendAuth.Resp) resp;
				login(authResp.code);
			}
			// finish runs before the login callback arrives, and the callback still uses this
			// activity as the context for its toast or intent.
			this.finish();
			break;
		default:
			this.finish();
			break;
		}
	}
	
	/**
	 * Receives authResp.code, which is also forwarded to InputPhoneNumberActivity as the "unionid"
	 * extra.
	 */
	void login(final String openid)
	{
		UserInfo.getInstance().loginThirdParty(openid, "weixin", new BMResponseCallback() 
		{
			@Override
			public void done(int what, JSONObject jsonObject) 
			{
				// Only an account with an empty phone goes on to phone binding; either way the
				// login chooser closes.
				if(jsonObject.optJSONObject("data").optString("phone").isEmpty())
				{
					Intent intent=new Intent(WXEntryActivity.this, InputPhoneNumberActivity.class);
					intent.putExtra("domin", "weixin");
					intent.putExtra("unionid", openid);
					intent.putExtra("title", "请输入手机号");
					startActivity(intent);
				}
				// The null check covers the case where the login chooser is not open.
				if(LoginMothedActivity.instance!=null)
				{
					LoginMothedActivity.instance.finish();
				}
			}

			@Override
			public void error(int what, String errorMsg) 
			{
				ToastUtil.show(WXEntryActivity.this, errorMsg, Toast.LENGTH_LONG);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// setIntent keeps getIntent in line with the new delivery when the activity is reused.
		setIntent(intent);
		App.wxApi.handleIntent(intent, this);
	}
}
