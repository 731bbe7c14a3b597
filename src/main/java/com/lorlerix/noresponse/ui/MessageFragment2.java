/*
 * Hosts the list screen for one message source. It inflates the layout, stores its views and
 * adapter in static fields shared with this package's tasks and listeners, and starts
 * InitialLoadTask2 in mode 3. The group lists are static, so they outlive any one fragment
 * instance and each new view reuses them. The load task clears them first.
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

public class MessageFragment2 extends Fragment  {
	
	/**
	 * These static views are set in onCreateView and read directly by the tasks and listeners, so
	 * they refer to the most recently created view.
	 */
	public static VerticalViewPager introPager;
	/**
	 * groups is the listing the adapter shows: every group outside a search, the matching ones
	 * during a search. allGroups holds every loaded group, the set a search filters from.
	 * messages is the flat list of every loaded message.
	 */
	public static List<MessageGroup> groups = new ArrayList<MessageGroup>();
	public static List<Message2> messages = new ArrayList<Message2>();
	public static List<MessageGroup> allGroups = new ArrayList<MessageGroup>();	
	public static LinearLayout noMessageView;
	public static PullToRefreshExpandableListView messageList;
	public static MessageAdapter messageAdapter;	
	View rootView;
	public SearchView searchView;
	private InitialLoadTask2 loadTask;
	public MessageDatabase database;
	String lastRefreshTime;
	TextView introButton;
	IntroPagerAdapter introPagerAdapter;
	View introView;
	View anchorView;
	MainActivity activity;
	/**
	 * Whether older messages remain to be loaded. It is set from the load results and read to
	 * choose the pull mode.
	 */
	public boolean hasMore = false;
	
	public MessageFragment2(){}
	
	/**
	 * The anchor view and activity are passed on to the adapter. The anchor also goes to the
	 * clear-confirmation popup.
	 */
	public MessageFragment2(View anchorView,MainActivity activity){
		super();
		this.anchorView = anchorView;
		this.activity = activity;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.facebook_message_layout, container, false);		  
		noMessageView = (LinearLayout) rootView.findViewById(R.id.noMessage);
		introPager = (VerticalViewPager) rootView.findViewById(R.id.vPager);
		messageList=(PullToRefreshExpandableListView)rootView.findViewById(R.id.messageList);
		// Pulling from the end starts MessageRefreshListener2, which loads older messages.
		// InitialLoadTask2 later keeps or disables this mode.
		messageList.setMode(Mode.PULL_FROM_END);
		introButton = (TextView)rootView.findViewById(R.id.startIntroduction);
		introButton.setOnClickListener(new IntroButtonListener(this,0,inflater));
		messageList.setOnRefreshListener(new MessageRefreshListener2(this));
		database = new MessageDatabase(getActivity());		
		messageAdapter = new MessageAdapter(getActivity(),"facebook",messageList.getRefreshableView(),anchorView,activity);
		// The adapter receives the static groups list, which the load tasks fill before calling
		// notifyDataSetChanged.
		messageAdapter.setGroups(groups);
		messageList.getRefreshableView().setAdapter(messageAdapter);
		messageList.getRefreshableView().setOnGroupClickListener(new GroupClickListener(this));
		messageList.getRefreshableView().setOnItemLongClickListener(new GroupLongClickListener(this));
		loadTask = new InitialLoadTask2(this,3);
		loadTask.execute();
		return rootView;
	}
}
