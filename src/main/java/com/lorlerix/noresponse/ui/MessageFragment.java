/*
 * Hosts the message list. onCreateView inflates the layout, stores the pager, list and
 * empty-message view in static fields, builds a MessageAdapter over the static messageGroups list,
 * attaches refresh, group-click and long-click listeners, and starts an InitialLoadTask. Pulling
 * from the end of the list runs a MessageLoadTask through MessageRefreshListener. Because the
 * views and lists are static, each onCreateView call overwrites them, so only the most recently
 * created view is reachable through them.
 */
package com.lorlerix.noresponse.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lorlerix.noresponse.R;
import com.lorlerix.noresponse.database.MessageDatabase;
import com.lorlerix.noresponse.messages.Message2;
import com.lorlerix.noresponse.messages.MessageAdapter;
import com.lorlerix.noresponse.messages.MessageGroup;
import com.lorlerix.noresponse.viewpager.IntroPagerAdapter;
import com.lorlerix.noresponse.viewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment {
	public static VerticalViewPager verticalPager;
	public static PullToRefreshExpandableListView messageListView;
	public static MessageAdapter messageAdapter;
	public static LinearLayout noMessageLayout;
	public static List<Message2> lineMessages = new ArrayList<Message2>();
	public static List<MessageGroup> messageGroups = new ArrayList<MessageGroup>();
	public static List<MessageGroup> allGroups = new ArrayList<MessageGroup>();
	View headerView;
	View footerView;
	String lastUpdatedText;
	public MessageDatabase dataStore;
	public SearchView searchView;
	TextView introButton;
	View rootView;
	View parentView;
	MainActivity mainActivity;
	IntroPagerAdapter pageHolder;
	private InitialLoadTask loadTask;
	/**
	 * Starts false, and nothing in this class changes it.
	 */
	public boolean hasMore = false;
	
	
	public MessageFragment() {
	}
	
	/**
	 * parentView and mainActivity are set only by this constructor; the no-argument one leaves
	 * them null, and they are handed to the adapter as they are.
	 */
	public MessageFragment(View parent, MainActivity fa) {
		parentView = parent;
		mainActivity = fa;
	}
	
	public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
	}
	
	public View onCreateView(LayoutInflater inflater2, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater2.inflate(R.layout.line_message_layout, container, false);
		noMessageLayout = (LinearLayout) rootView.findViewById(R.id.noMessage);
		verticalPager = (VerticalViewPager) rootView.findViewById(R.id.vPager);
		messageListView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.messageList);
		// Refresh is triggered only by pulling from the end of the list, not the start.
		messageListView.setMode(Mode.PULL_FROM_END);
		introButton = (TextView) rootView.findViewById(R.id.startIntroduction);
		introButton.setOnClickListener(new IntroductionClickListener(this, 0, inflater2));
		messageListView.setOnRefreshListener(new MessageRefreshListener(this));
		dataStore = new MessageDatabase(getActivity());
		messageAdapter = new MessageAdapter(getActivity(), "line", messageListView.getRefreshableView(), parentView, mainActivity);
		messageAdapter.setGroups(messageGroups);
		messageListView.getRefreshableView().setAdapter(messageAdapter);
		messageListView.getRefreshableView().setOnGroupClickListener(new ExpandGroupClickListener(this));
		messageListView.getRefreshableView().setOnItemLongClickListener(new PackedItemLongClickListener(this));
		// Started last, once the adapter and all listeners are attached, at the end of view
		// creation.
		loadTask = new InitialLoadTask(this, 3);
		loadTask.execute();
		return rootView;
	}
}
