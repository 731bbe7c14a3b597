package com.lorlerix.noresponse.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws detached child views stacked top to bottom, with a divider after each one, without adding
 * them to the view hierarchy.
 */
class ChildContainerView extends View {
    private Drawable divider;
    private int dividerWidth;
    private int dividerHeight;
    private List<View> children = new ArrayList<View>();

    public ChildContainerView(Context context) {
        super(context);
    }

    public void clearChildren() {
        children.clear();
    }

    public void setDivider(Drawable divider, int dividerWidth, int dividerHeight) {
        // A null divider leaves the previous divider in place.
        if (divider != null) {
            this.divider = divider;
            this.dividerWidth = dividerWidth;
            this.dividerHeight = dividerHeight;
            divider.setBounds(0, 0, dividerWidth, dividerHeight);
        }
    }

    public void addChild(View view) {
        view.layout(0, 0, getWidth(), view.getMeasuredHeight());
        children.add(view);
    }

    public void dispatchDraw(Canvas canvas) {
        // save and restore keep the translations below from affecting later drawing.
        canvas.save();
        
        if (divider != null)
        	divider.setBounds(0, 0, dividerWidth, dividerHeight);
        
        // Example: children 100 and 80 high with a 2-pixel divider are drawn at y 0 and 102, with
        // dividers at 100 and 182.
        for (int i = 0, s=children.size(); i < s; i++) {
            View view = children.get(i);
            view.draw(canvas);
            canvas.translate(0, view.getMeasuredHeight());
            if (divider != null) {
                divider.draw(canvas);
                canvas.translate(0, dividerHeight);
            }
        }

        canvas.restore();
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int s = children.size();
        for (int i = 0; i < s; i++) {
            View view = children.get(i);
            view.layout(0, 0, r - l, view.getMeasuredHeight());
        }
    }
}
