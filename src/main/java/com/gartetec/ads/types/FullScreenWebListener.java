/*
 * Runs after each page finishes loading: it enables or disables the toolbar's back and forward
 * buttons to match the web view's history and, when a duration is set, schedules an automatic
 * close. Start and failure events do nothing, and URL loading is never overridden.
 */
package com.gartetec.ads.types;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.gartetec.ads.views.WebViewLoadingListener;

import java.net.URI;
import java.util.List;

class FullScreenWebListener implements WebViewLoadingListener {
	final FullScreenAd owner;

	FullScreenWebListener(final FullScreenAd ad) {
		owner = ad;
	}

	public void onLoadingStarted(WebView webView, String url, Bitmap favicon) {

	}

	public void onLoadingFailed(WebView webView, int errorCode, String description, String failingUrl) {

	}

	public void onLoadingCompleted(WebView webView, String url) {
		if (owner.webView.canGoBack()) {
			owner.toolBar.enableBackButton();
		} else {
			owner.toolBar.disableBackButton();
		}

		if (owner.webView.canGoForward()) {
			owner.toolBar.enableForwardButton();
		} else {
			owner.toolBar.disableForwardButton();
		}

		// This runs on every completed load, so following links schedules more closers.
		if (owner.duration != 0) {
			owner.setDurationToClose(owner.duration);
		}
	}

	public boolean onShouldOverrideUrlLoading(URI uri, List params) {
		return false;
	}
}
