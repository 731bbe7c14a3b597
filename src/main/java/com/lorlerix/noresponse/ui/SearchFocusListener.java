/*
 * When the search view loses focus with an empty query, the search action collapses and the query
 * is reset; a non-empty query keeps search open.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
 final MainActivity activity;
 
 SearchFocusListener(MainActivity activity) {
  this.activity = activity;
 }
 
 @Override
 public void onFocusChange(View v, boolean focus) {
     if(!focus) {
         // Gaining focus, or losing it with text entered, changes nothing.
         if(activity.searchView.getQuery().toString().equals("") || activity.searchView.getQuery() == null) {
             activity.searchMenuItem.collapseActionView();
             activity.searchView.setQuery("", false);
         }
     }
 }
}
