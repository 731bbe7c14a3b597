/*
 * Opens a clear-confirmation popup, centered over the pressed view, when a date group header is
 * long-pressed while no filter is active.
 */
package com.lorlerix.noresponse.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.lorlerix.noresponse.R;

class PackedItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MessageFragment fragment;

    PackedItemLongClickListener(MessageFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {

        // The id is read as a packed position; only a group-type position opens the popup, with
        // the group index decoded from it.
        long packedPos = id;
        int groupPosition;
        boolean result = false;

        if(MainActivity.filterText.isEmpty()) {
            if (ExpandableListView.getPackedPositionType(packedPos) == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                groupPosition = ExpandableListView.getPackedPositionGroup(packedPos);
                ClearConfirmPopup dialog = new ClearConfirmPopup(fragment.getActivity(), fragment.parentView, 1,
                        groupPosition);
                dialog.setAnimationStyle(R.style.PopupAnimation);
                dialog.showAtLocation(view, Gravity.CENTER, 0, 0);
                result = true;
            } 
        }
         
        // Returning false for child rows, and for any press while a filter is set, leaves the long
        // press unconsumed, so the list handles it normally.
        return result;
    
    }
}
