/*
 * Listens for TWM ad events but acts only on failure. The ad container is emptied and the TWM view
 * reference released. A new TWM ad is then requested only for ad type 2; types 0, 1 and any other
 * type request nothing.
 */
package com.lorlerix.noresponse.ui;

import com.taiwanmobile.pt.adp.view.TWMAd;
import com.taiwanmobile.pt.adp.view.TWMAdRequest;
import com.taiwanmobile.pt.adp.view.TWMAdViewListener;

class TwmAdCallback implements TWMAdViewListener {
 final MainActivity activity;
 
 TwmAdCallback(MainActivity activity) {
  this.activity = activity;
 }

 @Override
 public void onDismissScreen(TWMAd ad) {}

 @Override
 public void onFailedToReceiveAd(TWMAd ad, TWMAdRequest.ErrorCode errorCode) {
     activity.adContainer.removeAllViews();
     activity.twmAdView = null;
     
     if(activity.adType == 0) {

     } else if(activity.adType == 1) {

     } else if(activity.adType == 2) {
         activity.loadTwmAd();
     }
 }

 @Override
 public void onLeaveApplication(TWMAd ad) {}

 @Override
 public void onPresentScreen(TWMAd ad) {}

 @Override
 public void onReceiveAd(TWMAd ad) {}

}
