/*
 * Interstitial that leaves orientation alone; its constructors pass an existing ProgressBarWebView
 * or a URL straight to InterstitialAd. centerContainer centres a container whose width and height
 * both come from the primary axis.
 */
package com.gartetec.ads.views;

import android.content.Context;
import android.widget.RelativeLayout;

import com.gartetec.ads.types.InterstitialAd;
import com.gartetec.utils.AppUtils;

public class InterstitialStaticView extends InterstitialAd {


    public InterstitialStaticView(Context context) {
        super(context);
    }

    public InterstitialStaticView(Context context, ProgressBarWebView webView, int countdown) {
        super(context, webView, countdown);
    }

    public InterstitialStaticView(Context context, ProgressBarWebView webView, int countdown, int style) {
        super(context, webView, countdown, style);
    }

    public InterstitialStaticView(Context context, String url, int countdown, int style) {
        super(context, url, countdown, style);
    }

    @Override
    protected void centerContainer() {
        // Because both sides use the primary axis, the shape is fixed: a 1280 px axis gives 1140
        // px wide by 956 px high.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(AppUtils.percentOfPrimaryAxis(context, 0.890625), AppUtils.percentOfPrimaryAxis(context, 0.746875));
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(containerParams);
    }
}
