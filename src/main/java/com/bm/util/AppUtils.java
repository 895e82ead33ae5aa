package com.bm.util;

import com.android.volley.toolbox.HurlStack;
import com.bm.functionModule.login.ShoppingMailService;

import java.util.HashMap;
import java.util.Map;

public class AppUtils {

    /** 接口地址：URL_REVIVE/模块/动作 */
    public static String getApiURL(String module, String action) {
        return ShoppingMailService.URL_REVIVE + "/" + module + "/" + action;
    }

    /** SharedPreferences 文件名 */
    public static String getAppName() {
        return "easterstreet";
    }

    public static Map<String, String> createParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", "revivalst");
        return params;
    }

    /**
     * Where the system property shop.server is set (e.g. http://127.0.0.1:8089), a request goes
     * to that server with its own path and query; unset, the url stands.
     */
    public static String redirect(String url) {
        String server = System.getProperty("shop.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    /** Hands Volley's requests to {@link #redirect(String)}. */
    public static final HurlStack.UrlRewriter SERVER = new HurlStack.UrlRewriter() {
        @Override
        public String rewriteUrl(String originalUrl) {
            return redirect(originalUrl);
        }
    };
}
