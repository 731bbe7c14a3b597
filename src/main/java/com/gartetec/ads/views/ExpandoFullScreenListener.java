/*
 * One callback, fired after the full-screen state and its button image have already changed.
 */
package com.gartetec.ads.views;

/**
 * Told when an expando's full-screen button switched its size, so its window can follow.
 */
public interface ExpandoFullScreenListener {
	public void onFullScreenButtonClick();
}
