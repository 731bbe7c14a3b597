/*
 * Notifies a dispatchCommand caller that error 1010 has cleared the stored device ids.
 */
package com.gartetec.ads.adutils;

public interface CommandCallback {
	/**
	 * Called while the did has been cleared from the local storage.
	 */
	public void onDeviceReset();
}
