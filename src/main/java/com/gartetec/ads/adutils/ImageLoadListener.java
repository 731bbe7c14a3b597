/*
 * Called by ImageLoadTask on the UI thread after a downloaded bitmap has been applied.
 */
package com.gartetec.ads.adutils;

public interface ImageLoadListener {
	public void onImageLoaded();
}
