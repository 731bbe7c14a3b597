/*
 * Reacts to tab page changes. It slides the indicator between the two tabs, swaps which tab label
 * is white, records currentTab on the activity and saves it in preferences. The scroll callbacks
 * are empty; only onPageSelected does any work.
 */
package com.lorlerix.noresponse.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.animation.TranslateAnimation;

import com.lorlerix.noresponse.R;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    
    public TabPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPageScrollStateChanged(int index) {}

    @Override
    public void onPageScrolled(int index, float offset, int offsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        TranslateAnimation indicatorAnim = null;
        
        // Selecting the tab that is already current skips the animation and colors, but the
        // preference is still written.
        if(index != activity.currentTab) {
            //animation between tab item
            if (index == 0) {
                // The indicator slides by indicatorWidth: from indicatorWidth back to 0 for tab 0,
                // and from 0 to indicatorWidth for tab 1.
                indicatorAnim = new TranslateAnimation(activity.indicatorWidth, 0, 0, 0);
                activity.tabLeftText.setTextColor(activity.resources.getColor(R.color.white));
                activity.tabRightText.setTextColor(activity.resources.getColor(R.color.lightwhite));
                activity.currentTab = 0;
            } else if (index == 1) {
                indicatorAnim = new TranslateAnimation(0, activity.indicatorWidth, 0, 0);
                activity.tabRightText.setTextColor(activity.resources.getColor(R.color.white));
                activity.tabLeftText.setTextColor(activity.resources.getColor(R.color.lightwhite));
                activity.currentTab = 1;
            }
            // fillAfter keeps the indicator at its end position once the animation finishes.
            indicatorAnim.setFillAfter(true);
            indicatorAnim.setDuration(200);
            activity.indicator.startAnimation(indicatorAnim);
            // The runnable is posted after the animation's 200 ms duration, so it runs once the
            // slide has finished.
            new Handler().postDelayed(new TabColorUpdater(this, index),
                    indicatorAnim.getDuration());
        }
            
        // commit writes synchronously on the UI thread, saving the tab
        // under current_index in the "set" preferences.
        SharedPreferences prefs = activity.getSharedPreferences("set", Context.MODE_PRIVATE);
        SharedPreferences.Editor appInfoEditor = prefs.edit();
        // The value saved is currentTab, which matches the selected index after a change to tab 0
        // or 1.
        appInfoEditor.putInt("current_index", activity.currentTab);
        appInfoEditor.commit();
    }
    
}
