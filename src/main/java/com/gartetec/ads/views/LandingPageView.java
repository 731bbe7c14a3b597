/*
 * A full-screen ad view that stays open when the app goes to the background. Its destroy only
 * forwards to the parent while a web view still exists.
 */
package com.gartetec.ads.views;

import android.content.Context;
import android.util.AttributeSet;

import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.types.FullScreenAd;

public class LandingPageView extends FullScreenAd {

	public LandingPageView(Context context) {
		super(context);
		configure();
	}

	public LandingPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configure();
	}
	
	public LandingPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configure();
    }
	
	private void configure(){
		setCloseWhenBringToBackground(false);
	}

	
	@Override
	public void destroy() {
		// A second destroy after the web view is gone is skipped.
		if(webView != null){
			WSLog.v("Destroy WebView from LandingPageAd");
			super.destroy();
		}
	}
}
