/*
 * Adapts WSAdBanner and WSAdInterstitial to the Google Mobile Ads custom event interfaces. The
 * mediation SDK calls requestBannerAd or requestInterstitialAd. Load results arrive through
 * WSAdListener and are relayed to the SDK's listener. onPause, onResume and onDestroy pass
 * lifecycle events to whichever ads exist. showInterstitial uses the stored interstitial, so
 * requestInterstitialAd must have been called first.
 */
package com.gartetec.mediation;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.gartetec.ads.WSAdBanner;
import com.gartetec.ads.WSAdInterstitial;
import com.gartetec.ads.WSAdListener;

public class WSCustomAd implements CustomEventBanner, CustomEventInterstitial{
	
	WSAdBanner banner;
	private WSAdInterstitial interstitial;

	@Override
	public void onDestroy() {
		if (banner != null) {
			banner.destroy();
			banner = null;
		}
		if (interstitial != null) {
			interstitial.destroy();
			interstitial = null;
		}
	}

	@Override
	public void onPause() {
		if (banner != null) {
			banner.pause();
		}
	}

	@Override
	public void onResume() {
		if (banner != null) {
			banner.resume();
		}
	}

	@Override
	public void requestBannerAd(Context context, final CustomEventBannerListener listener,
		String serverParameter, AdSize adSize, MediationAdRequest request, Bundle bundle) {
		// A repeated banner request destroys the previous banner first, so only one banner is held
		// at a time.
		if (banner != null) {
			banner.destroy();
			banner = null;
		}
		final int width = adSize.getWidthInPixels(context);
		// The height is 0.15625 of the width; for example, a 320 pixel width gives a height of 50.
		final int height = (int) (width * 0.15625);
		banner = new WSAdBanner(context);
		banner.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		banner.setApplicationId(serverParameter);
		banner.setWSAdListener(new WSAdListener() {
			public void onFailedToReceive() {
				// Every failure is reported with error code 0, whatever the cause.
				listener.onAdFailedToLoad(0);
			}
			
			public void onReceived(){
				// While get_firstMediation is true, the view is reported once and the flag is
				// cleared, so later onReceived calls on this banner don't call onAdLoaded again.
				if(banner.get_firstMediation()){
					banner.set_firstMediation(false);
					listener.onAdLoaded(banner.getViewForSmartBanner(width, height));
				}
			}
		});
		banner.mediationLoadAd(width, height, Gravity.TOP);
	}

	@Override
	public void requestInterstitialAd(Context context, final CustomEventInterstitialListener listener, String serverParameter,
		MediationAdRequest request, Bundle bundle) {
		// The server parameter from the SDK is passed to the interstitial constructor, just as the
		// banner path passes it to setApplicationId.
		interstitial = new WSAdInterstitial(context, serverParameter);
		interstitial.setWSAdListener(new WSAdListener() {
			public void onFailedToReceive() {
				listener.onAdFailedToLoad(0);
			}
			
			public void onReceived(){
				listener.onAdLoaded();
			}
		});
		interstitial.loadAd();
	}

	@Override
	public void showInterstitial() {
		interstitial.show();
	}
}
