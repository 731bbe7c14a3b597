package com.lorlerix.noresponse.widget;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * While a group animates, its rows past shownChildCount are drawn by one ChildContainerView whose
 * height is animated, instead of by real child rows.
 */
public abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
    private SparseArray<GroupState> groupStates = new SparseArray<GroupState>();
    private AnimatedExpandableListView listView;


    /**
     * Creates and stores a default state on first access, so it never returns null.
     */
    private GroupState getGroupState(int groupPosition) {
        GroupState state = groupStates.get(groupPosition);
        if (state == null) {
            state = new GroupState();
            groupStates.put(groupPosition, state);
        }
        return state;
    }

    final void endAnimation(int groupPosition) {
        getGroupState(groupPosition).isAnimating = false;
    }



    public int getRealChildType(int groupPosition, int childPosition) {
        return 0;
    }

    public int getRealChildTypeCount() {
        return 1;
    }

    public abstract int getRealChildrenCount(int groupPosition);

    public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    @Override
    public final int getChildType(int groupPosition, int childPosition) {
        // Type 0 is reserved for the animation container. Real types are shifted up by one, so a
        // recycled container is never passed to getRealChildView.
        return getGroupState(groupPosition).isAnimating ? 0 : getRealChildType(groupPosition, childPosition) + 1;
    }

    @Override
    public final int getChildTypeCount() {
        // One extra type for the container. Example: real types 0..2 (count 3) are reported as
        // 1..3, count 4.
        return getRealChildTypeCount() + 1;
    }

    @Override
    public final View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GroupState groupState = getGroupState(groupPosition);
        if (groupState.isAnimating) {
            if (convertView == null) {
                convertView = new ChildContainerView(parent.getContext());
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
            }

            // Rows below shownChildCount keep their place, and this one row stands in for all the
            // remaining children.
            if (childPosition >= groupState.shownChildCount) {
                ExpandableListView listView = (ExpandableListView) parent;
                ChildContainerView wrapper = (ChildContainerView) convertView;
                wrapper.clearChildren();
                wrapper.setDivider(listView.getDivider(), parent.getMeasuredWidth(), listView.getDividerHeight());

                int groupWidth = parent.getWidth();
                int myWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(groupWidth, View.MeasureSpec.EXACTLY);
                int myHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int estimatedHeight = 0;
                int parentHeight = parent.getHeight();
                int realChildrenCount = getRealChildrenCount(groupPosition);
                // Children are built with no convertView and are never attached. The wrapper only
                // measures and draws them.
                for (int c = groupState.shownChildCount; c < realChildrenCount; c++) {
                    View view = getRealChildView(groupPosition, c, c == realChildrenCount - 1, null, parent);
                    view.measure(myWidthMeasureSpec, myHeightMeasureSpec);
                    estimatedHeight += view.getMeasuredHeight();
                    // Example with none shown: parentHeight 1000 and 20 children of 120. The ninth
                    // child brings the sum to 1080, then 1080 / 9 * 11 = 1320 is added, giving
                    // 2400.
                    if (estimatedHeight >= parentHeight) {
                        wrapper.addChild(view);
                        // estimate the height of the remaining children from the average so far
                        estimatedHeight += estimatedHeight / (c + 1) * (realChildrenCount - c - 1);
                        break;
                    } else wrapper.addChild(view);
                }

                // Tag 1 means an expand is running on this wrapper, 2 a collapse, and 0 or none
                // means idle. Because of this, rebinding the same wrapper does not restart its
                // animation.
                Object tag = wrapper.getTag();
                int tagType = tag == null ? 0 : (Integer) tag;
                if (groupState.isExpanding && tagType != 1) {
                    ExpandCollapseAnimation expand = new ExpandCollapseAnimation(wrapper, 0, estimatedHeight, groupState);
                    expand.setDuration(this.listView.getAnimationDuration());
                    expand.setAnimationListener(new ExpandAnimationListener(this,groupPosition, wrapper));
                    wrapper.startAnimation(expand);
                    wrapper.setTag(1);
                } else if (!groupState.isExpanding && tagType != 2) {
                    // -1 means no height is recorded. Otherwise the collapse starts from the
                    // height an interrupted expand left behind.
                    if (groupState.measuredHeight == -1) {
                        groupState.measuredHeight = estimatedHeight;
                    }
                    ExpandCollapseAnimation collapse = new ExpandCollapseAnimation(wrapper, groupState.measuredHeight, 0, groupState);
                    collapse.setDuration(this.listView.getAnimationDuration());
                    collapse.setAnimationListener(new CollapseAnimationListener(this,groupPosition, listView, groupState, wrapper));
                    wrapper.startAnimation(collapse);
                    wrapper.setTag(2);
                }

            } else convertView.getLayoutParams().height = 0;
        } else convertView = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);

        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        GroupState groupState = getGroupState(groupPosition);
        // While animating, the count is the shown children plus one container row.
        return groupState.isAnimating ? groupState.shownChildCount + 1 : getRealChildrenCount(groupPosition);
    }

    void setListView(AnimatedExpandableListView view) {
        listView = view;
    }
}
