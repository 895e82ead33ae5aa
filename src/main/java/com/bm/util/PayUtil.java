package com.bm.util;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

/**
 * Alipay payment: hands the server's pay string to the Alipay client on a worker thread, since the
 * client waits for the user, and tells the user the outcome.
 */
public class PayUtil {

	public static void pay(final String payString, final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean paid = new PayTask(activity).pay(payString);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(activity, paid ? "支付成功" : "支付未完成", Toast.LENGTH_LONG);
					}
				});
			}
		}).start();
	}
}
