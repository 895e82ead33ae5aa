// Stand-in for the Alipay client SDK (com.alipay.sdk.app), which no registry serves. pay hands
// the order's pay string to the Alipay app and waits for its answer, so it is called off the main
// thread. There is no Alipay app on this device, so nothing is paid and it answers false at once.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Returns whether the order was paid. */
	public boolean pay(String payString) {
		return false;
	}
}
