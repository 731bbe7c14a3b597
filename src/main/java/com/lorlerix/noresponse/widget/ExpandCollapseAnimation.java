package com.lorlerix.noresponse.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class ExpandCollapseAnimation extends Animation {
    private View view;
    private int startHeight;
    private int heightDelta;
    private GroupState groupState;

    /**
     * The start height is applied at once, so the first frame does not jump.
     */
    ExpandCollapseAnimation(View view, int startHeight, int endHeight, GroupState groupState) {
        this.startHeight = startHeight;
        this.heightDelta = endHeight - startHeight;
        this.view = view;
        this.groupState = groupState;
        this.view.getLayoutParams().height = startHeight;
        this.view.requestLayout();
    }

    /**
     * Each frame also records the height in groupState, so a reversed animation continues from it.
     * Example: 0 to 400 at time 0.25 gives 100.
     */
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        int newHeight;
        if (interpolatedTime < 1.0F) {
            newHeight = this.startHeight + (int) (this.heightDelta * interpolatedTime);
            this.view.getLayoutParams().height = newHeight;
            this.groupState.measuredHeight = newHeight;
            this.view.requestLayout();
        } else {
            // The last frame uses the exact end height, so no truncation from the int cast
            // remains.
            newHeight = this.startHeight + this.heightDelta;
            this.view.getLayoutParams().height = newHeight;
            this.groupState.measuredHeight = newHeight;
            this.view.requestLayout();
        }

    }
}
