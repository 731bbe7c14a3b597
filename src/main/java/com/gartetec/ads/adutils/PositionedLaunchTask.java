/*
 * Runnable posted by showExpando that adds a "position" int to the bundle and then starts the ad
 * activity. A banner supplies its own banner position when the task runs. Any other view,
 * including null because isInstance returns false for it, gets Gravity.BOTTOM.
 */
package com.gartetec.ads.adutils;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.gartetec.ads.WSAdBanner;

class PositionedLaunchTask implements Runnable {
	final AdCommandRouter router;
	final View view;
	final Bundle bundle;
	final Context context;
	
	PositionedLaunchTask(AdCommandRouter router, View view, Bundle bundle, Context context){
		this.router = router;
		this.view = view;
		this.bundle = bundle;
		this.context = context;
	}
	
	
	@Override
	public void run() {
		int position;
		if (WSAdBanner.class.isInstance(view)) {
			WSAdBanner banner = (WSAdBanner) view;
			position = banner.getBannerPosition();
			this.bundle.putInt("position", position);
		} else {
			position = Gravity.BOTTOM;
			bundle.putInt("position", position);
		}
		router.startAdActivity(context, bundle);
	}
}
