package com.gartetec.ads.views;

import android.content.Context;
import android.widget.RelativeLayout;

import com.gartetec.ads.types.InterstitialAd;
import com.gartetec.utils.AppUtils;

public class InterstitialStaticView extends InterstitialAd {


    public InterstitialStaticView(Context context) {
        super(context);
    }

    public InterstitialStaticView(Context context, ProgressBarWebView startupWebView, int duration) {
        super(context, startupWebView, duration);
    }

    public InterstitialStaticView(Context context, ProgressBarWebView startupWebView, int width, int height) {
        super(context, startupWebView, width, height);
    }

    public InterstitialStaticView(Context context, String applicationKey, int sdkId, int appId) {
        super(context, applicationKey, sdkId, appId);
    }

    @Override
    protected void centerContainer() {
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(AppUtils.percentOfPrimaryAxis(context, 0.890625), AppUtils.percentOfPrimaryAxis(context, 0.746875));
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(containerParams);
    }
}
