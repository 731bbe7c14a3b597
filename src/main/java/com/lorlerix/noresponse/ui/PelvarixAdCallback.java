package com.lorlerix.noresponse.ui;

import com.pelvarix.ads.PelvarixAd;
import com.pelvarix.ads.PelvarixAdListener;
import com.pelvarix.ads.PelvarixAdRequest;

/**
 * Only failure is handled. The ad view is removed and released, then loadPelvarixAd is called again
 * for ad types 0, 1 and 2; any other type gets no new request.
 */
class PelvarixAdCallback implements PelvarixAdListener {
 final MainActivity activity;
 
 PelvarixAdCallback(MainActivity activity) {
  this.activity = activity;
 }

 @Override
 public void onPelvarixDismissScreen(PelvarixAd ad) {}

 @Override
 public void onPelvarixFailedToReceiveAd(PelvarixAd ad, PelvarixAdRequest.PelvarixErrorCode errorCode) {
     activity.adContainer.removeAllViews();
     activity.pelvarixAdView = null;
     
     if(activity.adType == 0) {
         activity.loadPelvarixAd();
     } else if(activity.adType == 1) {
         activity.loadPelvarixAd();
     } else if(activity.adType == 2) {
         activity.loadPelvarixAd();
     }
 }

 @Override
 public void onPelvarixLeaveApplication(PelvarixAd ad) {}

 @Override
 public void onPelvarixPresentScreen(PelvarixAd ad) {}

 @Override
 public void onPelvarixReceiveAd(PelvarixAd ad) {}

}
