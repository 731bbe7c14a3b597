/*
 * Handles a pull-to-refresh on the message list by starting a new MessageLoadTask for the
 * fragment, then stamping the pull header with the current date and time.
 */
package com.lorlerix.noresponse.ui;

import android.text.format.DateUtils;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.lorlerix.noresponse.R;

class MessageRefreshListener implements OnRefreshListener<ExpandableListView> {
	final MessageFragment fragment;
	
	MessageRefreshListener(MessageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		MessageLoadTask loadTask = new MessageLoadTask(fragment);
		loadTask.execute();
		// Stamped right after execute returns, so it records when the refresh started; it is also
		// kept in the fragment's lastUpdatedText.
		fragment.lastUpdatedText = DateUtils.formatDateTime(fragment.getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME |
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(fragment.getActivity().getResources().getString(R.string.string_last_refresh_time) + fragment.lastUpdatedText);
	}
	
}
