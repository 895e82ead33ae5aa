/*
 * Sends GET, POST and multipart form requests through one shared Volley queue and routes each
 * result to JSONResponseCallback objects. Every request takes a what code that is handed back
 * unchanged, so one callback can tell its requests apart. On success the response is logged and
 * passed to the callback's parseResponse hook, whose subclass decides how to read it. On a network
 * or parse failure, error gets the Volley message. Null callbacks are accepted and receive
 * nothing.
 */
package com.bm.volley;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.bm.util.AppUtils;
import com.bm.util.ContextUtil;
import com.bm.volley.request.CommonFormRequest;
import com.bm.volley.request.CommonGetRequest;
import com.bm.volley.request.CommonPostRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * HTTP网络请求封装类
 */
public class VolleyHttpClient {

    /**
     * Created once, when this class is first used, from whatever context ContextUtil returns at
     * that moment. The one-argument HurlStack constructor takes AppUtils.SERVER as its URL
     * rewriter.
     */
    private static final RequestQueue requestQueue = Volley.newRequestQueue(ContextUtil.getInstance().getContext(),
            new HurlStack(AppUtils.SERVER));

    /**
     * GET请求
     * @param url     请求URL
     * @param map     参数Map
     * @param serviceResponseCallback 响应回调
     * @param what 请求标识
     */
    public static void get(String url, Map<String, String> map,final JSONResponseCallback serviceResponseCallback,final int what) {
        // With a null map the url is sent as given. An empty map leaves it unchanged except that a
        // trailing '?' or '&' is trimmed. Keys and values must be non-null because
        // URLEncoder.encode rejects null.
        if (map != null) {
            // Appends '?' when the url has none, or '&' after a query of its own.
            if (url.indexOf("?") == -1) {
                url = url + "?"; //$NON-NLS-1$
            } else if (!url.endsWith("?") && !url.endsWith("&")) {
                url = url + "&"; //$NON-NLS-1$
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                try {
                    url += URLEncoder.encode(entry.getKey(), "UTF-8") + "="
                            + URLEncoder.encode(entry.getValue(), "UTF-8") + "&"; //$NON-NLS-1$
                } catch (UnsupportedEncodingException e) {
                    // On failure the callback receives error, yet the remaining pairs are still
                    // added and the request is still queued.
                    e.printStackTrace();
                    if (serviceResponseCallback != null) {
                        serviceResponseCallback.error(what, e.getMessage());
                    }
                }
            }
            // Drops the last character, the '?' or '&' added last, e.g. 'a=1&b=2&' becomes 'a=1&b=2'.
            url = url.substring(0, url.length() - 1);
        }

        // Volley runs both listeners on its delivery thread, which is the main thread for a queue
        // made by Volley.newRequestQueue.
        CommonGetRequest commonGetRequest = new CommonGetRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        printResult(response);
                        if (serviceResponseCallback != null) {
                            parseResponse(serviceResponseCallback, what, response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (serviceResponseCallback != null) {
                    serviceResponseCallback.error(what, error.getMessage());
                }
            }
        });
        // Adding the request starts it; this method returns at once and the callback runs later.
        requestQueue.add(commonGetRequest);
    }

    /**
     * POST请求
     * @param url     请求URL
     * @param map     参数Map
     * @param serviceResponseCallback 响应回调
     * @param what 请求标识
     */
    public static void post(String url, Map<String, String> map,final JSONResponseCallback serviceResponseCallback,final int what){
        // Wrapping the single callback lets the list overload do the work. A null callback gives
        // an empty list, so the request is still sent but its result is dropped.
        List<JSONResponseCallback> callbacks = new ArrayList<JSONResponseCallback>();
        if (serviceResponseCallback != null){
            callbacks.add(serviceResponseCallback);
        }
        post(url, map, callbacks, what);
    }

    /**
     * POST请求，响应分发给多个回调
     */
    @Deprecated
    public static <T extends JSONResponseCallback> void post(String url, Map<String, String> map,final List<T> serviceResponses,final int what) {
        CommonPostRequest commonPostRequest = new CommonPostRequest(url, map,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        printResult(response);
                        // Every non-null callback in the list gets the same parsed response in
                        // list order, and on failure the same error message.
                        for (JSONResponseCallback serviceResponseCallback : serviceResponses) {
                            if (serviceResponseCallback != null) {
                                parseResponse(serviceResponseCallback, what, response);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                for (JSONResponseCallback serviceResponseCallback : serviceResponses) {
                    if (serviceResponseCallback != null) {
                        serviceResponseCallback.error(what, error.getMessage());
                    }
                }
            }
        });
        requestQueue.add(commonPostRequest);
    }

    /**
     * 上传图片请求
     * @param url     请求URL
     * @param map     参数Map
     * @param filesMap     图片映射文件Map
     * @param serviceResponseCallback 响应回调
     * @param what 请求标识
     */
    public static void form(String url,
                            Map<String, String> map,
                            Map<String, File> filesMap,
                            final JSONResponseCallback serviceResponseCallback,
                            final int what) {
        // map and filesMap go to CommonFormRequest; success and failure reach the callback exactly
        // as in get.
        CommonFormRequest commonFormRequest = new CommonFormRequest(url, map,
                filesMap, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                printResult(response);
                if (serviceResponseCallback != null) {
                    parseResponse(serviceResponseCallback, what, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (serviceResponseCallback != null) {
                    serviceResponseCallback.error(what, error.getMessage());
                }
            }
        });
        requestQueue.add(commonFormRequest);
    }

    /**
     * 解析响应回调里的符合Json格式的JSONObject
     * @param serviceResponseCallback JSON响应回调
     * @param what 请求标识
     * @param response 符合Json格式的JSONObject
     */
    private static void parseResponse(JSONResponseCallback serviceResponseCallback,int what, JSONObject response) {
        // parseResponse is protected in JSONResponseCallback, and sharing its package lets this
        // class call it. Subclasses such as BMResponseCallback and ServiceResponseCallback
        // therefore apply their own reading of the JSON.
        serviceResponseCallback.parseResponse(what, response);
    }

    private static void printResult(JSONObject response) {
        // Logs the full response body through VolleyLog at error level on every success.
        VolleyLog.e("response : %s", response.toString());
    }
}
