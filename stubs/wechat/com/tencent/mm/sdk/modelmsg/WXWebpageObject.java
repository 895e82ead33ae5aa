// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves: the web page a
// shared message links to.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
