// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves. There is no WeChat
// app on this device: nothing is installed and no request can be sent, so login, share and pay
// requests answer false. The app's WXEntryActivity is what WeChat would start with its answer;
// handleIntent reads that answer from the starting Intent's extras "errCode" (int, ERR_OK when
// absent), "code" and "transaction" (a String each) into a SendAuth.Resp for the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new LocalWXAPI(appId);
	}

	private static class LocalWXAPI implements IWXAPI {
		String appId;

		LocalWXAPI(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || !(intent.hasExtra("errCode")
					|| intent.hasExtra("code") || intent.hasExtra("transaction"))) {
				return false;
			}
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_OK);
			resp.code = intent.getStringExtra("code");
			String transaction = intent.getStringExtra("transaction");
			resp.transaction = transaction == null ? "" : transaction;
			handler.onResp(resp);
			return true;
		}
	}
}
