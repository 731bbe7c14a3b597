package com.lorlerix.noresponse.ui;

import com.google.android.gms.ads.AdListener;

/**
 * On failure, type 0 retries AdMob, type 1 falls to Gartetec, type 3 to TWM, and type 2 requests
 * nothing.
 */
class AdMobListener extends AdListener {
	final MainActivity activity;

	AdMobListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		activity.adContainer.removeAllViews();
		activity.adMobView = null;

		if (activity.adType == 0) {
			activity.loadAdMobAd();
		} else if (activity.adType == 1) {
			activity.loadGartetecAd();
		} else if (activity.adType == 2) {
		} else if (activity.adType == 3) {
			activity.loadTwmAd();
		}
	}
}
