/*
 * Clears the activity's adRequestPending flag when run and does nothing else.
 */
package com.lorlerix.noresponse.ui;

class ResetFlagRunnable implements Runnable {
 final MainActivity activity;

 ResetFlagRunnable(MainActivity activity) {
     this.activity = activity;
 }
 
 @Override
 public void run() {
  activity.adRequestPending = false;
 }
}
