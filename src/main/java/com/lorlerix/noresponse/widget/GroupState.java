package com.lorlerix.noresponse.widget;

class GroupState {
    boolean isAnimating = false;
    boolean isExpanding = false;
    /**
     * -1 means no height is recorded.
     */
    int measuredHeight = -1;
    /**
     * Children drawn as real rows while the group animates.
     */
    int shownChildCount;

    GroupState() {
    }

}
