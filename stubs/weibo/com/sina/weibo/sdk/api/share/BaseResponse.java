// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves: the result of a
// share that IWeiboShareAPI.handleWeiboResponse hands to the app.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
