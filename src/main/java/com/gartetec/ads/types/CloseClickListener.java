/*
 * Close-button handler that finishes the hosting activity only when the ad's context is a
 * WSAdActivity, and otherwise does nothing.
 */
package com.gartetec.ads.types;

import android.app.Activity;
import android.view.View;

import com.gartetec.ads.activities.WSAdActivity;

class CloseClickListener implements View.OnClickListener {
	final FullScreenAd owner;

	CloseClickListener(FullScreenAd ad) {
		owner = ad;
	}

	public void onClick(View v) {
		if (owner.context instanceof WSAdActivity) {
			((Activity) owner.context).finish();
		}
	}
}
