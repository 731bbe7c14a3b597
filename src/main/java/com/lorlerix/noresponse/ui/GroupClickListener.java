/*
 * Toggles a group of the MessageFragment2 list on tap and records the new state in the group's
 * expanded flag. InitialLoadTask2 reads that flag to re-expand groups.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	final MessageFragment2 fragment;
	
	GroupClickListener(MessageFragment2 fragment){
		this.fragment = fragment;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
		if (fragment.messageList.getRefreshableView().isGroupExpanded(groupPosition)) {
			fragment.groups.get(groupPosition).expanded=false;
			fragment.messageList.getRefreshableView().collapseGroup(groupPosition);
		} else {
			fragment.groups.get(groupPosition).expanded=true;
			fragment.messageList.getRefreshableView().expandGroup(groupPosition);
		}
		// Returning true consumes the click, so the list does not toggle the group a second time
		// itself.
		return true;
	}	
}
