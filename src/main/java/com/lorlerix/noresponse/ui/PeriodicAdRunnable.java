/*
 * Refreshes ad status, then shows an ad when ads are enabled, none is loading, and the ad dialog
 * is not showing.
 */
package com.lorlerix.noresponse.ui;

class PeriodicAdRunnable implements Runnable {
 final MainActivity activity;
 
 PeriodicAdRunnable(MainActivity activity) {
  this.activity = activity;
 }
 
 @Override
 public void run() {
     activity.updateAdStatus();
     
     // A null adDialog skips only the showing check.
     if(MainActivity.adDialog != null) {
         if(!MainActivity.adDialog.isShowing() && !activity.adLoading && MainActivity.adEnabled)
             activity.showAd();
     } else { 
         if(!activity.adLoading && MainActivity.adEnabled)
             activity.showAd();
     }
 }
}
