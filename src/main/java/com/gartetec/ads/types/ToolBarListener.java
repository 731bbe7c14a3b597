/*
 * Maps toolbar buttons onto the owner's web view. Back and forward move only when history allows,
 * reload reloads the current page, and close finishes the host only when it is a WSAdActivity.
 */
package com.gartetec.ads.types;

import android.app.Activity;

import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.ads.views.ButtonListener;

class ToolBarListener implements ButtonListener {
	final FullScreenAd owner;

	ToolBarListener(FullScreenAd ad) {
		owner = ad;
	}

	public void onBackClick() {
		if (owner.webView.canGoBack()) {
			owner.webView.goBack();
		}
	}

	public void onForwardClick() {
		if (owner.webView.canGoForward()) {
			owner.webView.goForward();
		}
	}

	public void onReloadClick() {
		owner.webView.reload();
	}

	public void onCloseClick() {
		if (owner.context instanceof WSAdActivity) {
			((Activity) owner.context).finish();
		}
	}
}
