/*
 * Callback contract the toolbar uses to report taps on its four buttons.
 */
package com.gartetec.ads.views;

public interface ButtonListener {
	public void onBackClick();
	public void onForwardClick();
	public void onReloadClick();
	public void onCloseClick();
}
