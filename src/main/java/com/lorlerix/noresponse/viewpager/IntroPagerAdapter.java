/*
 * Serves a prebuilt list of views to a ViewPager: a page is attached from the list on demand, its
 * view doubles as the pager's key, and it is detached again when the pager drops it.
 */
package com.lorlerix.noresponse.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over page views that are already built; page n is views.get(n).
 */
public class IntroPagerAdapter extends PagerAdapter {
	private List<View> views;

	public IntroPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity is enough because instantiateItem returns the view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = views.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
