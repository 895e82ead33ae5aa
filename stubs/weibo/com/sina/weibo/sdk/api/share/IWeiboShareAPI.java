// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves: the app's handle
// on the Weibo app for sharing. WeiboShareSDK builds the only implementation.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
	boolean registerApp();

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

	boolean isWeiboAppInstalled();

	boolean isWeiboAppSupportAPI();

	boolean sendRequest(Activity activity, BaseRequest request);
}
