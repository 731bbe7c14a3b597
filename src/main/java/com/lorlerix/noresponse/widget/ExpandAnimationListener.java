package com.lorlerix.noresponse.widget;

import android.view.animation.Animation;

class ExpandAnimationListener implements Animation.AnimationListener {
    private final ChildContainerView childView;
    private final int groupPosition;
    final AnimatedExpandableListAdapter adapter;

    ExpandAnimationListener(AnimatedExpandableListAdapter adapter,int groupPosition, ChildContainerView childView) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childView = childView;
    }

    public void onAnimationStart(Animation animation) {
    }

    /**
     * Clearing the animating flag before notifyDataSetChanged lets the list rebuild with real
     * child views. Tag 0 lets the wrapper start a later animation.
     */
    public void onAnimationEnd(Animation animation) {
        adapter.endAnimation(groupPosition);
        adapter.notifyDataSetChanged();
        childView.setTag(0);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
