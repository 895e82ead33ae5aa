// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: the base of every
// response IWXAPI.handleIntent hands to the app's IWXAPIEventHandler.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	/** Result codes; compile-time constants, since the app switches on them. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String transaction;
}
