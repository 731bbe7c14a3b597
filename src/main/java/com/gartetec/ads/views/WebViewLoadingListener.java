/*
 * Callbacks that CommandParseWebView forwards from its client for page start, finish, failure and
 * URL override checks; the boolean from onShouldOverrideUrlLoading goes back to that client.
 */
package com.gartetec.ads.views;

import android.graphics.Bitmap;
import android.webkit.WebView;

import java.net.URI;
import java.util.List;

public interface WebViewLoadingListener {
	void onLoadingCompleted(WebView webView, String url);

	void onLoadingFailed(WebView webView, int errorCode, String description, String failingUrl);

	void onLoadingStarted(WebView webView, String url, Bitmap favicon);

	boolean onShouldOverrideUrlLoading(URI uri, List args);
}
