/*
 * Runs each send on a new thread. The form body is built from RequestParams and written as a POST,
 * and the status, body and headers are all read before the connection is closed. Exactly one
 * callback per send is posted to the main looper: onSuccess for 2xx, onFailure for any other
 * status or any thrown exception.
 */
package com.gartetec.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Sends a form POST on a background thread and hands the result to the handler on the main
 * thread.
 */
public class HttpClient {
	/**
	 * Milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	public void send(final String url, final RequestParams params, final AsyncResponseHandler handler) {
		// Bound to the main looper rather than the caller's, so callbacks reach the UI thread
		// whichever thread calls send.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					// An encoding failure here is caught below and reported like a network
					// failure.
					byte[] body = params.toFormBody().getBytes("UTF-8");
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(TIMEOUT);
					connection.setReadTimeout(TIMEOUT);
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
					final int status = connection.getResponseCode();
					// From 400 up the body comes from the error stream, which may be null; a 3xx
					// status reads the normal stream and still ends in onFailure.
					InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
					final String content = in == null ? null : readAll(in);
					final Header[] headers = headersOf(connection);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (status >= 200 && status < 300) {
								handler.onSuccess(status, headers, content);
							} else {
								// The status is wrapped in an IOException, so callers get one
								// failure shape for both HTTP errors and exceptions.
								handler.onFailure(new IOException("HTTP " + status), content);
							}
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// content is null because no response body was read.
							handler.onFailure(e, null);
						}
					});
				} finally {
					if (connection != null) {
						// Runs on the worker thread after the callback is queued; the callbacks
						// only use the values already read, never the connection.
						connection.disconnect();
					}
				}
			}
		}).start();
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int count;
		// read returns -1 at the end of the stream, and count may be smaller than the chunk.
		while ((count = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, count);
		}
		in.close();
		return buffer.toString("UTF-8");
	}

	private static Header[] headersOf(HttpURLConnection connection) {
		List<Header> headers = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
			// The status line is listed under a null key and is skipped.
			if (field.getKey() != null) {
				for (String value : field.getValue()) {
					headers.add(new BasicHeader(field.getKey(), value));
				}
			}
		}
		return headers.toArray(new Header[headers.size()]);
	}
}
