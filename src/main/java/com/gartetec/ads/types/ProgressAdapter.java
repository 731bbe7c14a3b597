/*
 * Copies page load progress onto the owner's progress bar: each update shows the bar with the new
 * value, and completion hides it.
 */
package com.gartetec.ads.types;

import android.view.View;

import com.gartetec.ads.units.ProgressBarWebChromeClient;

class ProgressAdapter implements ProgressBarWebChromeClient.ProgressListener {
	final FullScreenAd owner;

	ProgressAdapter(FullScreenAd ad) {
		owner = ad;
	}

	public void onCompleted() {
		owner.progressBar.setVisibility(View.GONE);
	}

	public void onProgressUpdate(int progressValue) {
		owner.progressBar.setVisibility(View.VISIBLE);
		owner.progressBar.setProgress(progressValue);
	}
}
