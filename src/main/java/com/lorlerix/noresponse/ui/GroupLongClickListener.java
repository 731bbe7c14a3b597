/*
 * Opens a centred clear-confirmation popup when a group header of the MessageFragment2 list is
 * long-pressed, but only while no search filter is active.
 */
package com.lorlerix.noresponse.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.lorlerix.noresponse.R;

class GroupLongClickListener implements AdapterView.OnItemLongClickListener {
	final MessageFragment2 fragment;
	
	GroupLongClickListener(MessageFragment2 fragment){
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
		if(MainActivity.filterText.isEmpty()){
			// The id is a packed position. Child rows, and every press during a search, fall
			// through to false and leave the press unconsumed.
			if(ExpandableListView.getPackedPositionType(id)==ExpandableListView.PACKED_POSITION_TYPE_GROUP){
				int groupPosition = ExpandableListView.getPackedPositionGroup(id);
				ClearConfirmPopup popup = new ClearConfirmPopup(fragment.getActivity(),fragment.anchorView,0,groupPosition);
				popup.setAnimationStyle(R.style.PopupAnimation);
				popup.showAtLocation(view, Gravity.CENTER, 0, 0);					
				return true;
			}
		}
		return false;
	}	
}
