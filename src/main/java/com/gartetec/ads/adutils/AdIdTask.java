/*
 * Looks up the Google Play advertising id once and reports it to one listener. run() makes a
 * blocking call to AdvertisingIdClient that must not run on the main thread, so AdIdFetcher gives
 * each task its own thread. The listener is therefore called on that worker thread, not on the UI
 * thread.
 */
package com.gartetec.ads.adutils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

class AdIdTask implements Runnable {
    final AdIdFetcher owner;
    private Context context;
    private AdIdListener listener;
    /**
     * Volatile fields written by run and read in notifyListener. Both stay at null and false
     * unless a non-empty id arrives.
     */
    private volatile String advertisingId;
    private volatile boolean limitAdTracking;

    public AdIdTask(AdIdFetcher adIdFetcher, Context context, AdIdListener listener) {
        this.owner = adIdFetcher;
		this.context = context;
    	this.listener = listener;
    }

    /**
     * Sends whatever the fields hold at that moment. A null listener means the result is dropped
     * silently.
     */
    private void notifyListener() {
    	if (this.listener != null) {
    		this.listener.onAdIdFetched(advertisingId, limitAdTracking);
    	}
    }
    
    @Override
    public void run(){
    	try {
			// Goes through the application context, so the task does not depend on the caller's
			// context.
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
			String id = adInfo.getId();
			boolean isLAT = adInfo.isLimitAdTrackingEnabled();

			WSLog.d("AId:"+id+" isLAT:"+isLAT);
			
			// A null or empty id leaves both fields untouched, so the listener gets null and
			// false, as it does after any of the caught exceptions.
			if (id != null && id.length() > 0) {
				advertisingId = id;
				limitAdTracking = isLAT;
			}
		} catch (IOException e) {
			Log.e("AId", "Unrecoverable error connecting to Google Play services (e.g., the old version of the service doesn't support getting AdvertisingId).");
		} catch (GooglePlayServicesNotAvailableException e) {
			Log.e("AId", "Google Play services is not available entirely.");
		} catch (GooglePlayServicesRepairableException e) {
			Log.e("AId", "GooglePlayServicesRepairableException");
		} finally {
			// The listener is told in every case, with null when no id was obtained
			notifyListener();
		}
    }
}
