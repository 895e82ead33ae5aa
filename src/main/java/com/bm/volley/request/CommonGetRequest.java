/*
 * Volley GET request whose body is parsed as a JSON object and handed to a success listener.
 */
package com.bm.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http GET请求
 */
public class CommonGetRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> mListener;

    public CommonGetRequest(String url, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result = null;
        try {
            // Runs on a Volley network thread. The charset comes from the Content-Type header,
            // falling back to Volley's default when none is named.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // A body that is not a JSON object, such as an array or plain text, throws
            // JSONException and becomes a ParseError for the error listener.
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
        // Called on the delivery thread with the object built above.
        mListener.onResponse(response);
    }

}
