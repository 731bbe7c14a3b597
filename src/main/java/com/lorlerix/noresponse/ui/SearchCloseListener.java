/*
 * Closes search: the query is emptied without being submitted, then the search view and its menu
 * action view are collapsed.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

class SearchCloseListener implements View.OnClickListener {
 final MainActivity activity;
 
 SearchCloseListener(MainActivity activity) {
  this.activity = activity;
 }
 
 @Override
 public void onClick(View v) {
    activity.searchView.setQuery("", false);
    activity.searchView.onActionViewCollapsed();

    activity.searchMenuItem.collapseActionView();
 }
}
