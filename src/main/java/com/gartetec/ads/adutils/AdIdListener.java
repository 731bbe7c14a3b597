/*
 * Receives the advertising id (null when none was obtained) and the limit-ad-tracking flag.
 */
package com.gartetec.ads.adutils;

public interface AdIdListener {

	public void onAdIdFetched(String advertisingId, boolean limitAdTracking);
}
