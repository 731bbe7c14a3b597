/*
 * Runnable that recolors the two tab views and the tab indicator of the activity reached through a
 * TabPageChangeListener. Tab 0 gives the facebook tab and the indicator color_facebook and turns
 * the line tab gray. Tab 1 does the reverse with color_line, and any other value changes nothing.
 * Because it changes views, it has to run on the UI thread.
 */
package com.lorlerix.noresponse.ui;

import com.lorlerix.noresponse.R;

class TabColorUpdater implements Runnable {
    private final int tab;
    final TabPageChangeListener holder;

    TabColorUpdater(TabPageChangeListener v, int currentTab) {
        holder = v;
        // The tab is captured at construction, so a runnable that runs later still applies the tab
        // that was current when it was made.
        tab = currentTab;
    }

    @Override
    public void run() {
        if (tab == 0) {
            holder.activity.facebookTabView.setBackgroundColor(holder.activity.getResources().getColor(
                    R.color.color_facebook));
            holder.activity.lineTabView.setBackgroundColor(holder.activity.getResources().getColor(
                    R.color.disable_gray));
            holder.activity.tabIndicator.setBackgroundColor(holder.activity.getResources().getColor(
                    R.color.color_facebook));
        } else if (tab == 1) {
            holder.activity.lineTabView.setBackgroundColor(holder.activity.getResources().getColor(
                    R.color.color_line));
            holder.activity.facebookTabView.setBackgroundColor(holder.activity.getResources().getColor(
                    R.color.disable_gray));
            holder.activity.tabIndicator.setBackgroundColor(holder.activity.getResources().getColor(
                    R.color.color_line));
        }

    }
}
