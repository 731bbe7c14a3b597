/*
 * Fills the message list from scratch. onPreExecute empties the shared static lists. The worker
 * thread reads the first page from the database. onPostExecute groups the messages by thread name
 * into date groups and refreshes the list. The result is a two-element list: the messages, then a
 * Boolean that becomes hasMore, which decides whether pull-from-end paging stays on. Only type 3
 * reads anything; any other type leaves result null, so the list is shown empty with the
 * no-message layout.
 */
package com.lorlerix.noresponse.ui;

import android.os.AsyncTask;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorlerix.noresponse.database.MessageDatabase;
import com.lorlerix.noresponse.messages.MessageGroup;

import java.util.List;

public class InitialLoadTask extends AsyncTask<Void, Void, Void> {
    int type;
    List result = null;
    final MessageFragment fragment;
    
    public InitialLoadTask(MessageFragment fragment, int type) {
     this.fragment = fragment;
     this.type = type;
    }
    
    /**
     * Runs on the worker thread. For type 3 it creates and opens the database on the fragment, and
     * MessageLoadTask reuses that dataStore for later pages.
     */
    protected Void loadData(Void...params) {
        switch(type){
        case 3:
            fragment.dataStore = new MessageDatabase(fragment.getActivity());
            fragment.dataStore.openReadableDatabase();
            
            result = fragment.dataStore.loadLineMessages();    
            break;
        default:
            break;
        }
        return null;
    }
    
    protected void showData(Void data) {

        try {
        if(result != null) {
            MessageFragment.lineMessages.addAll((List) result.get(0));
            fragment.hasMore = (Boolean) result.get(1);
            
                //insert correct sections
                for(int i = 0; i < MessageFragment.lineMessages.size(); i++) {
                    // A message joins the first group whose date equals its thread name; if none
                    // matches, a new group is appended. Groups therefore keep the order in which
                    // their first message appears. For example, thread names A, B, A give group A
                    // with two messages, then group B.
                    boolean isFound = false;
                    
                    for(int j = 0; j < MessageFragment.messageGroups.size(); j++) {
                        if(MessageFragment.lineMessages.get(i).threadName.equals(MessageFragment.messageGroups.get(j).date)) {
                            MessageFragment.messageGroups.get(j).messages.add(MessageFragment.lineMessages.get(i));
                            isFound = true;
                            break;
                        }
                    }
                    
                    if(!isFound) {
                        MessageGroup group = new MessageGroup();
                        group.date = MessageFragment.lineMessages.get(i).threadName;
                        group.messages.add(MessageFragment.lineMessages.get(i));
                        MessageFragment.messageGroups.add(group);
                    }
                }
                
                // allGroups mirrors messageGroups, and MessageLoadTask anchors its next page
                // on the last group of that list.
                MessageFragment.allGroups.clear();
                MessageFragment.allGroups.addAll(MessageFragment.messageGroups);
            MessageFragment.messageAdapter.notifyDataSetChanged();
        }
            
        // The first group is marked expanded both in its stored state and in the view, and the
        // empty layout and intro pager are hidden; with no groups the empty layout is shown
        // instead.
        if(MessageFragment.messageAdapter.getGroupCount() > 0) {
            MessageFragment.messageAdapter.getGroupState(0).expanded = true;
            MessageFragment.messageListView.getRefreshableView().expandGroup(0);
            MessageFragment.noMessageLayout.setVisibility(View.GONE);
            MessageFragment.verticalPager.setVisibility(View.GONE);
        } else {
            MessageFragment.noMessageLayout.setVisibility(View.VISIBLE);
        }
            
        // Indexes are bounded by the adapter's count but looked up in messageGroups, so both must
        // have the same size.
        for(int i = 0; i < MessageFragment.messageAdapter.getGroupCount(); i++) {
            if(MessageFragment.messageGroups.get(i).expanded == true) {
                MessageFragment.messageListView.getRefreshableView().expandGroup(i);
            }
        }

        // With hasMore false pulling is disabled; otherwise pull-from-end stays available for
        // loading older messages.
        if(fragment.hasMore)
            MessageFragment.messageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        else
            MessageFragment.messageListView.setMode(PullToRefreshBase.Mode.DISABLED);

        super.onPostExecute(data);
        } catch(Exception ex) {
            
        }
        
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        return loadData(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showData(result);
    }

    @Override
    protected void onPreExecute() {
        // Clearing the lists and notifying before the worker starts keeps old groups off screen
        // during the read, and leaves allGroups with no old group for paging to anchor on.
        try {
            MessageFragment.allGroups.clear();
            MessageFragment.lineMessages.clear();
            MessageFragment.messageGroups.clear();

            MessageFragment.messageAdapter.notifyDataSetChanged();
        } catch(Exception ex) {
            
        }
        super.onPreExecute();
    }

}
