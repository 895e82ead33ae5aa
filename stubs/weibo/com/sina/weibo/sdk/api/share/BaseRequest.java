// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves: the base of the
// requests IWeiboShareAPI.sendRequest takes.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
	public String transaction;
}
