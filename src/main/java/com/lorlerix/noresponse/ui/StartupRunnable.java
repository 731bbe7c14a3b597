/*
 * Calls the activity's initStartup when run; it holds no other state.
 */
package com.lorlerix.noresponse.ui;

class StartupRunnable implements Runnable {
 final MainActivity activity;
 
 StartupRunnable(MainActivity activity) {
  this.activity = activity;
 }
 
 @Override
 public void run() {
  activity.initStartup();
 }
}
