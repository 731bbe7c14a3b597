/*
 * Adapts a plain list of Fragment objects to a ViewPager through FragmentPagerAdapter. The page
 * count is the list size, and each position returns that element cast to Fragment. The list is
 * held by reference.
 */
package com.lorlerix.noresponse.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private ArrayList fragments;

    public MainPagerAdapter(FragmentManager fm, ArrayList fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The raw list accepts any object, so a non-Fragment element fails here with
        // ClassCastException.
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Delegates to the base class, which reports every item as unchanged, so existing pages
        // are kept on notifyDataSetChanged.
        return super.getItemPosition(object);
    }

}
