/*
 * Delayed task that finishes the WSAdActivity host only if the ad was never hidden before the
 * timer fired.
 */
package com.gartetec.ads.types;

import android.app.Activity;

import com.gartetec.ads.activities.WSAdActivity;

class DurationCloser implements Runnable {
	final FullScreenAd owner;

	DurationCloser(FullScreenAd ad) {
		owner = ad;
	}

	public void run() {
		if (!owner.wasHidden) {
			if (owner.context instanceof WSAdActivity) {
				((Activity) owner.context).finish();
			}
		}
	}
}
