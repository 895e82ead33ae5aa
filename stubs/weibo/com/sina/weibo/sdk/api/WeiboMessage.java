// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves: a message
// shared to Weibo.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public WebpageObject mediaObject;
}
