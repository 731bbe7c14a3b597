/*
 * Runnable that widens target's tappable area by padding on each side and installs the result on
 * owner as a TouchDelegate.
 */
package com.lorlerix.noresponse.messages;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

class TouchAreaExpander implements Runnable {
    private final View target;
    private final int padding;
    private final View owner;
    final MessageAdapter adapter;

    TouchAreaExpander(MessageAdapter adapter, View target, int padding, View owner) {
        this.adapter = adapter;
        this.target = target;
        this.padding = padding;
        this.owner = owner;
    }

    /**
     * The hit rect is in the coordinates of target's parent. With padding 100, a 48-pixel icon
     * becomes 248 pixels wide. Setting the delegate replaces owner's previous one.
     */
    public void run() {
        Rect bounds = new Rect();
        target.getHitRect(bounds);
        bounds.top -= padding;
        bounds.left -= padding;
        bounds.right += padding;
        bounds.bottom += padding;
        owner.setTouchDelegate(new TouchDelegate(bounds, target));
    }
}
