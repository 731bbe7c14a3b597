/*
 * Two callbacks, one per outcome, shared by banner and interstitial requests.
 */
package com.gartetec.ads;

/**
 * Told whether a banner or interstitial request brought an ad.
 */
public interface WSAdListener {
	public void onFailedToReceive();

	public void onReceived();
}
