package com.lorlerix.noresponse.widget;

import android.view.animation.Animation;
import android.widget.ExpandableListView;

class CollapseAnimationListener implements Animation.AnimationListener {
    private final ChildContainerView childView;
    private final ExpandableListView listView;
    private final GroupState groupState;
    private final int groupPosition;
    final AnimatedExpandableListAdapter adapter;

    CollapseAnimationListener(AnimatedExpandableListAdapter adapter, int groupPosition, ExpandableListView listView, GroupState groupState, ChildContainerView childView) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.listView = listView;
        this.groupState = groupState;
        this.childView = childView;
    }

    public void onAnimationStart(Animation animation) {
    }

    /**
     * Order matters here: the state must stop animating before collapseGroup and
     * notifyDataSetChanged make the list query counts and types again. Resetting measuredHeight to
     * -1 makes the next collapse measure afresh.
     */
    public void onAnimationEnd(Animation animation) {
        adapter.endAnimation(groupPosition);
        listView.collapseGroup(groupPosition);
        adapter.notifyDataSetChanged();
        groupState.measuredHeight = -1;
        childView.setTag(0);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
