// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves. There is no
// Weibo app on this device to log in through, so authorizeClientSso reports onCancel at once. It
// keeps the listener: a login result later delivered to the activity (authorizeCallBack, from
// onActivityResult) that is RESULT_OK with extras hands those extras to onComplete; other results
// are ignored.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorizeClientSso(WeiboAuthListener listener) {
		this.listener = listener;
		listener.onCancel();
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (listener == null || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Bundle values = data.getExtras();
		if (values != null && !values.isEmpty()) {
			listener.onComplete(values);
		}
	}
}
