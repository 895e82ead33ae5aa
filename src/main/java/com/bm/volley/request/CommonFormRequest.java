/*
 * A Volley POST whose multipart/form-data body is built in memory from a map of text fields and a
 * map of files. The reply is decoded with the charset from its headers, parsed as one JSON object
 * and handed to the listener. A bad charset or a non-JSON reply goes to the error listener as a
 * ParseError.
 */
package com.bm.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http multipart/form-data POST请求: the plain parameters and the files in one body.
 */
public class CommonFormRequest extends Request<JSONObject> {

    /**
     * The same boundary is sent in the Content-Type and between the parts, so it must never occur
     * inside a field value or a file.
     */
    private static final String BOUNDARY = "----CommonFormRequestBoundary7d4a6d158c9";
    private static final String LINE_END = "\r\n";

    private Map<String, String> mParams;
    private Map<String, File> mFiles;
    private Response.Listener<JSONObject> mListener;

    public CommonFormRequest(String url, Map<String, String> params, Map<String, File> files,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mParams = params;
        mFiles = files;
        mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() {
        // Each file is read whole into this buffer, so the body's size is bounded by memory.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // Either map may be null, and a null field value is sent as an empty part.
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    write(body, "--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                            + (entry.getValue() == null ? "" : entry.getValue()) + LINE_END);
                }
            }
            if (mFiles != null) {
                for (Map.Entry<String, File> entry : mFiles.entrySet()) {
                    File file = entry.getValue();
                    write(body, "--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                            + "Content-Type: application/octet-stream" + LINE_END + LINE_END);
                    copy(file, body);
                    // Ends the file's bytes with CRLF before the next boundary line.
                    write(body, LINE_END);
                }
            }
            // The closing delimiter. With one field a=1 the body is --B, the two header lines, a
            // blank line, 1, then --B--, each ending in CRLF.
            write(body, "--" + BOUNDARY + "--" + LINE_END);
        } catch (IOException e) {
            // A file that can't be read makes getBody throw an unchecked exception instead of
            // sending a partial body.
            throw new RuntimeException(e);
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    private static void copy(File file, ByteArrayOutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Closed even when a read fails.
            in.close();
        }
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The cache entry is taken from the response headers.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
