/*
 * Shows an ad through the activity only when no ad is currently loading and ads are enabled.
 */
package com.lorlerix.noresponse.ui;

class AdRefreshRunnable implements Runnable {
 final MainActivity activity;
 
 AdRefreshRunnable(MainActivity activity) {
  this.activity = activity;
 }

 @Override
 public void run() {
     if(!activity.adLoading && MainActivity.adEnabled == true)
         activity.showAd();
 }
}
