package com.lorlerix.noresponse.ui;

import com.gartetec.ads.WSAdListener;

/**
 * On failure, types 0 and 3 retry Gartetec, type 1 falls back to TWM, and type 2 requests nothing.
 */
class GartetecAdCallback implements WSAdListener {
	final MainActivity activity;

	GartetecAdCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailedToReceive() {
		activity.adContainer.removeAllViews();
		activity.gartetecAdView = null;

		if (activity.adType == 0) {
			activity.loadGartetecAd();
		} else if (activity.adType == 1) {
			activity.loadTwmAd();
		} else if (activity.adType == 2) {
		} else if (activity.adType == 3) {
			activity.loadGartetecAd();
		}
	}

	@Override
	public void onReceived() {
	}

}
