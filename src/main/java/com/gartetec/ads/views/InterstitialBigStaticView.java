/*
 * Interstitial locked to portrait. centerContainer forces portrait and centres a container sized
 * with factor 1.0 on both the primary and the secondary screen axes. Whenever a configuration
 * change reports landscape, portrait is requested again before the change reaches the superclass.
 */
package com.gartetec.ads.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.widget.RelativeLayout;

import com.gartetec.ads.types.InterstitialAd;
import com.gartetec.utils.AppUtils;

public class InterstitialBigStaticView extends InterstitialAd {

    public InterstitialBigStaticView(Context context) {
        super(context);
    }

    public InterstitialBigStaticView(Context context, String url, int countdown, int style) {
        super(context, url, countdown, style);
    }

    @Override
    protected void centerContainer() {
        // The cast assumes the ad was built with an Activity; any other Context throws
        // ClassCastException.
        AppUtils.setOrientation((Activity) context, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(AppUtils.percentOfPrimaryAxis(context, 1.0), AppUtils.percentOfSecondaryAxis(context, 1.0));
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(containerParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only landscape triggers the reset; other orientation values pass through unchanged.
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            AppUtils.setOrientation((Activity) context, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onConfigurationChanged(newConfig);
    }
}
