/*
 * Sends a form POST whose JSON object reply goes to a success listener, and carries a session
 * cookie between requests. Parsing each reply stores the first Set-Cookie value in the app's
 * SharedPreferences under usercookie. Building each request's headers reads it back into a Cookie
 * header, so a cookie from one reply goes with later POSTs.
 */
package com.bm.volley.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bm.util.AppUtils;
import com.bm.util.ContextUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http POST请求
 */
public class CommonPostRequest extends Request<JSONObject> {

    private Map<String, String> mParams;
    private Response.Listener<JSONObject> mListener;

    public CommonPostRequest(String url, Map<String, String> params,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mParams = params;
        mListener = listener;

    }

    /* (non-Javadoc)
     * @see com.android.volley.Request#getHeaders()
     * override the request headers
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headersMap = null;
        // Reads the same preferences file and key that parseNetworkResponse writes. With nothing
        // stored, Volley's default headers are used instead.
        String cookie = ContextUtil.getInstance().getContext()
                .getSharedPreferences(AppUtils.getAppName(), Context.MODE_PRIVATE)
                .getString("usercookie", "");
        if (!TextUtils.isEmpty(cookie)) {
            headersMap = new HashMap<String, String>();
            headersMap.put("Cookie", cookie);
            Log.w("Volley", "send request with cookie");
        }
        if (headersMap == null || headersMap.size() < 1) {
            headersMap = super.getHeaders();
        }

        return headersMap;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley form-encodes this map as the request body; a null or empty map sends no body.
        return mParams;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result = null;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Map.toString gives text such as {Set-Cookie=JSESSIONID=abc; Path=/,
            // Content-Type=...}, which the pattern below searches.
            String headerText = response.headers.toString();//header中包括Set-Cookie
            Log.w("Volley", "get headers in parseNetworkResponse " + response.headers.keySet());
            /**
             * Set-Cookie: JSESSIONID=xxxxxxxx; Path=/;
             * HttpOnly
             */
            //匹配符合模式的第一个Cookie
            Pattern pattern = Pattern.compile("Set-Cookie" + ".*?;");
            // The lazy .*? stops at the first ';', so only the name=value part of the first cookie
            // is captured. The match is case-sensitive, so a key spelled in another case is not
            // found.
            Matcher m = pattern.matcher(headerText);
            if (m.find()) {
                // For the text above, the match is Set-Cookie=JSESSIONID=abc; and the trim below
                // leaves JSESSIONID=abc.
                String cookieFromResponse = m.group();
                // 去掉 "Set-Cookie=" 前缀和结尾的 ";"
                cookieFromResponse = cookieFromResponse.substring(
                        "Set-Cookie".length() + 1,
                        cookieFromResponse.length() - 1);
                if (!TextUtils.isEmpty(cookieFromResponse)) {
                    SharedPreferences sp = ContextUtil.getInstance().getContext()
                            .getSharedPreferences(AppUtils.getAppName(),
                                    Context.MODE_PRIVATE);
                    // commit writes synchronously on the network thread, so the cookie is stored
                    // before the reply is delivered; a later cookie replaces the earlier one.
                    sp.edit()
                            .putString("usercookie", cookieFromResponse)
                            .commit();
                }

            }
            // The cookie is saved before this parse, so it is kept even when the body is not a
            // JSON object and the request fails.
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
