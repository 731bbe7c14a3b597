/*
 * Responds to a pull from the end of the message list by starting LoadOlderMessagesTask. It also
 * sets the last-updated label to a label string followed by the current date and time.
 */
package com.lorlerix.noresponse.ui;

import android.text.format.DateUtils;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.lorlerix.noresponse.R;

class MessageRefreshListener2 implements OnRefreshListener<ExpandableListView> {
	final MessageFragment2 fragment;
	
	MessageRefreshListener2(MessageFragment2 fragment){
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		new LoadOlderMessagesTask(fragment).execute();
		// The time is formatted with an abbreviated date and time, then kept on the fragment.
		fragment.lastRefreshTime = DateUtils.formatDateTime(fragment.getActivity(),System.currentTimeMillis(),DateUtils.FORMAT_ABBREV_ALL|DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(fragment.getActivity().getResources().getString(R.string.string_last_refresh_time)+fragment.lastRefreshTime);
	}	
}
