/*
 * A no-argument callback that BroadcastManager's receivers run when their action arrives.
 */
package com.gartetec.ads.adutils;

public interface BroadcastCallback {
	public void onBroadcast();
}
