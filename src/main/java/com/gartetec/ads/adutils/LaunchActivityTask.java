/*
 * Runnable that starts the ad activity with a prepared bundle; showLandingPage posts it to a
 * Handler so the launch is deferred.
 */
package com.gartetec.ads.adutils;

import android.content.Context;
import android.os.Bundle;

class LaunchActivityTask implements Runnable {
	final AdCommandRouter router;
	final Context context;
	final Bundle bundle;
	
	LaunchActivityTask(AdCommandRouter router, Context context, Bundle bundle){
		this.router = router;
		this.context = context;
		this.bundle = bundle;
	}
	
	@Override
	public void run() {
		router.startAdActivity(context, bundle);
	}	
}
