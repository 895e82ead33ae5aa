/*
 * ajaxForm runs post on a new thread, then posts the result to the main looper. There cb runs,
 * unless it is null or its stop returns true at that moment. post writes the multipart/form-data
 * body straight into the connection, reads the reply, and turns either the reply or an IOException
 * into a ResponseEntity.
 */
package com.garteno.exception;

import android.os.Handler;
import android.os.Looper;

import com.bm.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Asynchronous HTTP for the crash report.
 */
public class Http {

	private static final String BOUNDARY = "----HttpAjaxFormBoundary5f2c81e07b3";
	private static final String LINE_END = "\r\n";

	/**
	 * POSTs params and files as multipart/form-data on a background thread, then runs cb on the
	 * main thread with the answer.
	 */
	public static void ajaxForm(final String url, final Map<String, String> params,
			final Map<String, File> files, final AjaxCallBack cb) {
		// Bound to the main looper, so ajaxForm may be called from any thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ResponseEntity response = post(url, params, files);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// stop is asked only after the request has finished, so a caller that has
						// gone away by then is skipped.
						if (cb != null && !cb.stop()) {
							cb.callBack(response);
						}
					}
				});
			}
		}).start();
	}

	private static ResponseEntity post(String url, Map<String, String> params, Map<String, File> files) {
		HttpURLConnection conn = null;
		try {
			// The connection goes to the address that AppUtils.redirect returns for url.
			conn = (HttpURLConnection) new URL(AppUtils.redirect(url)).openConnection();
			// 15 s to connect and 30 s per read; a timeout is an IOException and yields status -1.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					write(out, "--" + BOUNDARY + LINE_END
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
							+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
							+ (entry.getValue() == null ? "" : entry.getValue()) + LINE_END);
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					File file = entry.getValue();
					// A missing entry, or one that is not a regular file, is left out rather than
					// failing the request.
					if (file == null || !file.isFile()) {
						continue;
					}
					write(out, "--" + BOUNDARY + LINE_END
							+ "Content-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"; filename=\"" + file.getName() + "\"" + LINE_END
							+ "Content-Type: application/octet-stream" + LINE_END + LINE_END);
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					write(out, LINE_END);
				}
			}
			write(out, "--" + BOUNDARY + "--" + LINE_END);
			out.close();

			int code = conn.getResponseCode();
			boolean ok = code >= 200 && code < 300;
			// Non-2xx replies are read from the error stream, which may be null; the content is
			// then empty.
			InputStream body = ok ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			if (body != null) {
				copy(body, content);
				body.close();
			}
			// A 404 gives status 404 with the error body; a 201 gives status 0.
			return new ResponseEntity(ok ? 0 : code, content.toString("UTF-8"));
		} catch (IOException e) {
			// String.valueOf turns a null message into the text null.
			return new ResponseEntity(-1, String.valueOf(e.getMessage()));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
