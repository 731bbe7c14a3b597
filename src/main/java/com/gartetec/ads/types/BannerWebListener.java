package com.gartetec.ads.types;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.gartetec.ads.views.WebViewLoadingListener;

import java.net.URI;
import java.util.List;

/**
 * This listener is used to detect loading events of banner ads like fail or
 * successfully load;
 * 
 */
class BannerWebListener implements WebViewLoadingListener {

	/**
	 * The owner of this listener.
	 */
	final BannerAd owner;

	/**
	 * 
	 * Constructor.
	 * @param ad 	Owner of the listener. 
	 */
	BannerWebListener(BannerAd ad) {
		// Reads and writes the owner's package-private retry state directly.
		owner = ad;
	}

	@Override
	public void onLoadingStarted(WebView webView, String url, Bitmap bitmap) {

	}

	@Override
	public void onLoadingCompleted(WebView webView, String url) {
		// Once onLoadingFailed has flagged this load, a later completion callback is ignored.
		// Retry counters stay as they are and onPageLoaded is not fired.
		if (owner.loadFailed == true) {
			return;
		} else {
			// Success resets the quick-retry count. The delayed-retry count is kept only while
			// keepRetryCount is set.
			owner.retryCount = 0;
			if (!owner.keepRetryCount) {
				owner.delayRetryCount = 0;
			}
			if (owner.adListener != null) {
				owner.adListener.onPageLoaded(webView, url);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onShouldOverrideUrlLoading(URI uri, List clickParams) {
		if (owner.adListener != null) {
			return owner.adListener.shouldOverrideUrl(uri, clickParams);
		} else
			return false;
	}

	@Override
	public void onLoadingFailed(WebView webView, int errorCode, String description, String failingUrl) {
		// The failure flag is set before retry handling, so a completion callback that follows the
		// error takes the early return.
		owner.setVisibility(View.INVISIBLE);
		owner.loadFailed = true;
		owner.handleLoadFailure(true);
	}
}
