/*
 * Each instance is bound to one tab index at construction. On click, it moves the activity's view
 * pager to that page.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

public class TabClickListener implements View.OnClickListener {
    final MainActivity activity;
    private int tabIndex = 0;
    
    public TabClickListener(MainActivity activity, int tabIndex) {
        this.activity = activity;
        this.tabIndex = tabIndex;
    }
    
    @Override
    public void onClick(View view) {
        activity.viewPager.setCurrentItem(tabIndex);
    }
    
}
