package com.lorlerix.noresponse.widget;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class AnimatedExpandableListView extends ExpandableListView {
    private static final String TAG = AnimatedExpandableListAdapter.class.getSimpleName();
    private AnimatedExpandableListAdapter adapter;

    protected AnimatedExpandableListView(){
        super(null);
    }

    /**
     * Duration in milliseconds used for both the expand and the collapse animation of every group.
     */
    final int getAnimationDuration() {
        return 300;
    }

    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Only an AnimatedExpandableListAdapter is accepted. A null adapter also fails here, with
        // a NullPointerException from toString().
        if (!(adapter instanceof AnimatedExpandableListAdapter)) {
            throw new ClassCastException(adapter.toString() + " must implement AnimatedExpandableListAdapter");
        }
        this.adapter = (AnimatedExpandableListAdapter) adapter;
        // The adapter keeps this view so it can read the animation duration.
        this.adapter.setListView(this);
    }



}
