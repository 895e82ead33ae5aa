// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: the base of every
// request the app hands to IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
