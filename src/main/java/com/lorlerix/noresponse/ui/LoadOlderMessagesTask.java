/*
 * Loads the page of messages older than the earliest one shown in MessageFragment2 and merges it
 * into the static lists. onPreExecute records where to scroll back to. doInBackground finds the
 * earliest message and queries the database for messages before its pictureId. onPostExecute
 * groups the new messages, restores the scroll position, reports the count and ends the refresh.
 */
package com.lorlerix.noresponse.ui;

import static com.lorlerix.noresponse.ui.MessageFragment2.allGroups;
import static com.lorlerix.noresponse.ui.MessageFragment2.groups;
import static com.lorlerix.noresponse.ui.MessageFragment2.messageAdapter;
import static com.lorlerix.noresponse.ui.MessageFragment2.messages;

import android.os.AsyncTask;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.lorlerix.noresponse.database.MessageDatabase;
import com.lorlerix.noresponse.messages.Message2;
import com.lorlerix.noresponse.messages.MessageGroup;

import java.util.List;

public class LoadOlderMessagesTask extends AsyncTask<Void, Void, Void> {
	
	final MessageFragment2 fragment;
	/**
	 * Set in onPreExecute to one more than the list's first visible position, and used to reselect
	 * a row after the merge. Example: first visible row 4 gives 5.
	 */
	public int firstVisiblePosition = 0;
	/**
	 * Number of messages the query returned. It stays 0 when nothing was loaded, and the toast
	 * then reports 0.
	 */
	public int newCount = 0;
	List result = null;
	List<Message2> newMessages = null;

	public LoadOlderMessagesTask(MessageFragment2 fragment) {
		super();
		this.fragment = fragment;
	}	

	@Override
	protected Void doInBackground(Void... params) {
		try{
			// The database is created and opened here only when the fragment holds none.
			if(fragment.database==null){
				fragment.database = new MessageDatabase(fragment.getActivity());
				fragment.database.openReadableDatabase();
			}
			int groupCount=0,messageCount=0;		
			try{
				// The earliest shown message is the last entry of the last group in allGroups.
				// Example: 3 groups, the last holding 5 messages, gives group index 2 and message
				// index 4. An empty list throws on get(-1) and turns paging off.
				groupCount = allGroups.size()-1;
				messageCount = allGroups.get(groupCount).messages.size();
			}
			catch(Exception e){
				 // message list is empty, disable multi-page load
				fragment.hasMore=false;            
				return null;
			}
			Message2 earliestMessage = allGroups.get(groupCount).messages.get(messageCount-1);
			// The query result has the older messages at index 0 and the has-more flag at index 1.
			// Any failure in this block leaves result null, and onPostExecute then only
			// repositions the list, ends the refresh and picks the pull mode.
			result = fragment.database.loadFacebookMessagesBefore(earliestMessage.pictureId);
		}
		catch(Exception e){}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		try{
			String searchText = "";
			if(this.result!=null){
				messages.addAll((List)this.result.get(0));
				newMessages = (List)this.result.get(0);
				fragment.hasMore = (Boolean)this.result.get(1);
				newCount = newMessages.size();
				// New messages join the group with a matching threadName or start a new group at
				// the end. allGroups is then rebuilt as a copy of groups.
				if(MainActivity.filterText.isEmpty()){ // only applies to normal listing
					for(int i=0;i<newMessages.size();i++){
						int k;
						boolean isFound=false;
						for(k=0;k<groups.size();k++){
							if(newMessages.get(i).threadName.equals(groups.get(k).date)){
								groups.get(k).messages.add(newMessages.get(i));
								isFound=true;
								break;
							}
						}
						if(!isFound){
							MessageGroup group = new MessageGroup();
							group.date = newMessages.get(i).threadName;
							group.messages.add(newMessages.get(i));
							groups.add(group);
						}
					}	
					allGroups.clear();
					allGroups.addAll(groups);
				}
				else{ // if searching
					// During a search every new message first joins allGroups. Only those whose
					// senderName contains the lower-cased query also join the shown groups.
					// Example: the query "Ann" becomes "ann" and matches sender "Joanna".
					searchText = fragment.searchView.getQuery().toString().toLowerCase();
					for(int i=0;i<newMessages.size();i++){
						int k;						
						boolean isFound=false;
						for(k=0;k<allGroups.size();k++){
							if(newMessages.get(i).threadName.equals(allGroups.get(k).date)){
								allGroups.get(k).messages.add(newMessages.get(i));
								isFound=true;
								break;
							}
						}
						if(!isFound){
							MessageGroup group = new MessageGroup();
							group.date = newMessages.get(i).threadName;
							group.messages.add(newMessages.get(i));
							allGroups.add(group);
						}
					}
					for(int i=0;i<newMessages.size();i++){
						int k;
						boolean isFound=false;
						if(newMessages.get(i).senderName.toLowerCase().contains(searchText)){
							for(k=0;k<groups.size();k++){
								if(newMessages.get(i).threadName.equals(groups.get(k).date)){
									groups.get(k).messages.add(newMessages.get(i));
									isFound=true;
									break;
								}
							}
							if(!isFound){
								MessageGroup group = new MessageGroup();
								group.date = newMessages.get(i).threadName;
								group.messages.add(newMessages.get(i));
								groups.add(group);
							}
						}
					}							
				}
				messageAdapter.notifyDataSetChanged();			
			}			
			fragment.messageList.getRefreshableView().setSelection(firstVisiblePosition);
			Toast.makeText(fragment.getActivity(), "已載入 "+newCount+" 筆舊訊息",Toast.LENGTH_SHORT).show();
			// onRefreshComplete ends the pull gesture. The mode then allows another pull from the
			// end only while hasMore is true.
			fragment.messageList.onRefreshComplete();
			if(fragment.hasMore)
				fragment.messageList.setMode(Mode.PULL_FROM_END);
			else
				fragment.messageList.setMode(Mode.DISABLED);
			super.onPostExecute(result);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPreExecute() {
		firstVisiblePosition = fragment.messageList.getRefreshableView().getFirstVisiblePosition()+1;
		super.onPreExecute();
	}
}
