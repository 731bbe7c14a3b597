/*
 * Opens a per-message action popup on long press, placed against the pressed row in screen
 * coordinates. The popup is measured before it is shown, so its size can decide placement. It is
 * right-aligned to the row and drops below it, unless that would cross the bottom edge of the
 * list.
 */
package com.lorlerix.noresponse.messages;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lorlerix.noresponse.R;
import com.lorlerix.noresponse.ui.MessageActionPopup;

public class ItemLongClickListener implements View.OnLongClickListener {

    private Context context;
    private Message2 message;
    private View itemView;
    private int groupPosition,childPosition;
    final MessageAdapter adapter;

    public ItemLongClickListener(MessageAdapter adapter,Context context,Message2 message, View itemView,int groupPosition,int childPosition) {
        this.adapter=adapter;
        this.context=context;
        this.itemView=itemView;
        this.message=message;
        this.groupPosition=groupPosition;
        this.childPosition=childPosition;
    }

    @Override
    public boolean onLongClick(View v) {
        // Each long press builds a new popup and stores it in the adapter's static popupMenu,
        // replacing any earlier one.
        adapter.popupMenu = new MessageActionPopup(context, message, adapter.activity);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int[] listLocation = new int[2];
        adapter.listView.getLocationOnScreen(listLocation);
        int listBottom=listLocation[1]+adapter.listView.getHeight();
        // measure(0, 0) measures with unspecified limits, so the popup's size is known before it
        // is shown.
        adapter.popupMenu.getContentView().measure(0, 0);
        int popupMenuHeight = adapter.popupMenu.getContentView().getMeasuredHeight();
        int popupMenuWidth = adapter.popupMenu.getContentView().getMeasuredWidth();
        adapter.popupMenu.setAnimationStyle(R.style.PopupAnimation);
        // Show below the item if the popup fits above the list's bottom, otherwise above it
        if(location[1]+v.getHeight()+popupMenuHeight<listBottom) {
            // x right-aligns the popup to the row: a row at x 0, 1080 wide, with a popup 400 wide
            // gives 680.
            adapter.popupMenu.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() - popupMenuWidth, location[1] + v.getHeight());
        }else {
            // Example: row top 500, height 150, popup 300, list bottom 900 gives 950, which is not
            // below 900, so y is 500 minus 300, or 200.
            adapter.popupMenu.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() - popupMenuWidth, location[1] - popupMenuHeight);
        }
        // Returning true consumes the press, so no click follows it.
        return true;
    }
}
