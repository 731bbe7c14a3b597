/*
 * Toggles a message date group on tap. The group's expanded flag in messageGroups is kept in step
 * with the list view, so later reloads can re-expand the same groups.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;
import android.widget.ExpandableListView;

class ExpandGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final MessageFragment fragment;

    ExpandGroupClickListener(MessageFragment fragment) {
     this.fragment = fragment;
    }
    
	@Override
	public boolean onGroupClick(ExpandableListView view, View v, int index,
			long id) {
	    boolean isExpanded = false;
        isExpanded = MessageFragment.messageListView.getRefreshableView().isGroupExpanded(index);
        if(isExpanded == true) {
            MessageFragment.messageGroups.get(index).expanded = false;
            MessageFragment.messageListView.getRefreshableView().collapseGroup(index);
        } else {
            MessageFragment.messageGroups.get(index).expanded  = true;
            MessageFragment.messageListView.getRefreshableView().expandGroup(index);
        }
        // Returning true consumes the click, so the list does not run its own expand or collapse
        // and undo the toggle.
        return true;
	}
}
