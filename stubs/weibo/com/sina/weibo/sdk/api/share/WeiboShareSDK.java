// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves. There is no
// Weibo app on this device: the share API reports it missing and sends nothing. A share result
// would come back as an Intent; handleWeiboResponse reads its extras "errCode" (int) and "errMsg"
// into a BaseResponse for the handler.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class WeiboShareSDK {

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new LocalWeiboShareAPI();
	}

	private static class LocalWeiboShareAPI implements IWeiboShareAPI {

		@Override
		public boolean registerApp() {
			return true;
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || handler == null || !intent.hasExtra("errCode")) {
				return false;
			}
			BaseResponse response = new BaseResponse();
			response.errCode = intent.getIntExtra("errCode", 0);
			response.errMsg = intent.getStringExtra("errMsg");
			handler.onResponse(response);
			return true;
		}

		@Override
		public boolean isWeiboAppInstalled() {
			return false;
		}

		@Override
		public boolean isWeiboAppSupportAPI() {
			return false;
		}

		@Override
		public boolean sendRequest(Activity activity, BaseRequest request) {
			return false;
		}
	}
}
