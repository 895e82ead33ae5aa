// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves: gives each
// shared object its own id.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {

	private Utility() {
	}

	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}
}
