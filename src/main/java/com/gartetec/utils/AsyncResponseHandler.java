package com.gartetec.utils;

import org.apache.http.Header;

/**
 * Receives an HttpClient result on the main thread.
 */
public interface AsyncResponseHandler {
	/**
	 * A 2xx answer, with its status, headers and body.
	 */
	public void onSuccess(int statusCode, Header[] headers, String content);

	/**
	 * A failed connection or a non-2xx answer; content is the body when there was one.
	 */
	public void onFailure(Throwable error, String content);
}
