/*
 * Runnable that openCpiLink runs on a new thread, so followRedirects' blocking HTTP calls stay off
 * the caller's thread.
 */
package com.gartetec.ads.adutils;

import android.content.Context;

class RedirectTask implements Runnable {
	final AdCommandRouter router;
	final String url;
	final Context context;
	
	RedirectTask(AdCommandRouter router, String url, Context context){
		this.router = router;
		this.url = url;
		this.context = context;
	}
	@Override
	public void run() {
		router.followRedirects(url, context);
	}	
}
