/*
 * Loads stored messages into MessageFragment2's static lists and sets up the list screen.
 * onPreExecute empties the lists, and doInBackground opens a readable database and loads messages
 * only for mode 3. onPostExecute then groups the messages by threadName, copies groups into
 * allGroups, expands groups and sets whether pulling from the end loads more.
 */
package com.lorlerix.noresponse.ui;

import static com.lorlerix.noresponse.ui.MessageFragment2.allGroups;
import static com.lorlerix.noresponse.ui.MessageFragment2.groups;
import static com.lorlerix.noresponse.ui.MessageFragment2.introPager;
import static com.lorlerix.noresponse.ui.MessageFragment2.messageAdapter;
import static com.lorlerix.noresponse.ui.MessageFragment2.messageList;
import static com.lorlerix.noresponse.ui.MessageFragment2.messages;
import static com.lorlerix.noresponse.ui.MessageFragment2.noMessageView;

import android.os.AsyncTask;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.lorlerix.noresponse.database.MessageDatabase;
import com.lorlerix.noresponse.messages.MessageGroup;

import java.util.List;

public class InitialLoadTask2 extends AsyncTask<Void, Void, Void> {
	
	final MessageFragment2 fragment;
	/**
	 * Only mode 3 loads anything. With any other mode, result stays null and onPostExecute only
	 * updates the views.
	 */
	int mode=0;
	List result = null;

	public InitialLoadTask2(MessageFragment2 fragment, int mode) {
		super();
		this.fragment = fragment;
		this.mode = mode;
	}	

	@Override
	protected Void doInBackground(Void... params) {
		switch(mode){
		case 3:
			fragment.database = new MessageDatabase(fragment.getActivity());
			fragment.database.openReadableDatabase();
			result = fragment.database.loadFacebookMessages();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		try{
			if(this.result!=null){
				// The result list holds the messages at index 0 and the has-more flag at index 1.
				messages.addAll((List)this.result.get(0));
				fragment.hasMore = (Boolean)this.result.get(1);
				// Messages are grouped in order: each joins the first group whose date equals its
				// threadName, or starts a new group at the end. Example: threads A, B, A give
				// group A with two messages and group B with one.
				for(int i=0;i<messages.size();i++){
					int k;
					boolean isFound=false;
					for(k=0;k<groups.size();k++){
						if(messages.get(i).threadName.equals(groups.get(k).date)){
							groups.get(k).messages.add(messages.get(i));
							isFound=true;
							break;
						}
					}
					if(!isFound){
						MessageGroup group = new MessageGroup();
						group.date = messages.get(i).threadName;
						group.messages.add(messages.get(i));
						groups.add(group);
					}
				}
				allGroups.clear();
				allGroups.addAll(groups);
				messageAdapter.notifyDataSetChanged();
			}		
			if(messageAdapter.getGroupCount()>0){
				// The first group is expanded and its flag saved, so the loop below expands it
				// again along with any other flagged group.
				messageAdapter.getGroupState(0).expanded = true;
				messageList.getRefreshableView().expandGroup(0);
				// defaultly expand first group
				noMessageView.setVisibility(View.GONE);
				introPager.setVisibility(View.GONE);
			}
			else
				noMessageView.setVisibility(View.VISIBLE);
			for(int i=0;i<messageAdapter.getGroupCount();i++){
				if(groups.get(i).expanded)
					messageList.getRefreshableView().expandGroup(i);
			}
			if(fragment.hasMore)
				messageList.setMode(Mode.PULL_FROM_END);
			else
				messageList.setMode(Mode.DISABLED);
		}
		catch(Exception e){}
	}
	
	@Override
	protected void onPreExecute() {
		try{
			allGroups.clear();
			messages.clear();
			groups.clear();
			messageAdapter.notifyDataSetChanged();
		}
		catch(Exception e){}
		super.onPreExecute();
	}
}
