/*
 * Keeps all of ViewPager's scrolling logic and changes only input and drawing: every touch event
 * is mirrored across the view's diagonal before the superclass sees it, and the transformer
 * cancels each page's sideways offset and applies it downward instead.
 */
package com.lorlerix.noresponse.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages vertically: each page is drawn shifted down instead of sideways, and
 * touch coordinates are swapped so that vertical drags page.
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPageTransformer(true, new VerticalPageTransformer());
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	/** Swaps x and y, scaled to the other axis, so that ViewPager reads a vertical drag as horizontal. */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		// Skipped before layout, when a zero size would divide by zero; the event then passes on
		// unchanged.
		if (width > 0 && height > 0)
			ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// The second swap undoes the first, so children given this event still see real
		// coordinates; on a 1080x1920 view (108, 1536) becomes (864, 192) and back.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}

	static class VerticalPageTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			if (position < -1 || position > 1) {
				page.setAlpha(0);
			} else {
				page.setAlpha(1);
				// undo the horizontal slide and move the page vertically instead
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(position * page.getHeight());
			}
		}
	}
}
