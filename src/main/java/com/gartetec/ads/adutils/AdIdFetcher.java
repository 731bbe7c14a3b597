/*
 * Looks up the advertising id on a background thread and reports it to the caller's listener. One
 * shared instance is kept, and its constructor starts the first lookup. Every later call starts a
 * fresh lookup of its own.
 */
package com.gartetec.ads.adutils;

import android.content.Context;

public class AdIdFetcher {

	private static AdIdFetcher instance = null;
	
    private AdIdFetcher(Context context, AdIdListener listener) {
        final AdIdTask task = new AdIdTask(this, context, listener);
        new Thread(task).start();
    }
    
    public static AdIdFetcher getInstance(Context context, AdIdListener listener) {
    	if (instance == null) {
    		synchronized (AdIdFetcher.class) {
				if (instance == null) {
					instance = new AdIdFetcher(context, listener);
					// Returning here keeps the first caller from starting a second lookup below.
					return instance;
				}
			}
    	}
    	// Every later caller is answered too, not only the first one.
    	new Thread(new AdIdTask(instance, context, listener)).start();
    	return instance;
    }

}
