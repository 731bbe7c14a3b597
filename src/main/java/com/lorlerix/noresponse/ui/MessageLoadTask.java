/*
 * Appends one page of older messages to the shared static lists. onPreExecute records a scroll
 * position. The worker thread fetches the page anchored on allGroups. onPostExecute merges the
 * page into date groups, restores the position, reports the count in a toast, ends the refresh and
 * resets the pull mode. allGroups holds every loaded message, while messageGroups holds what the
 * list shows; the two differ only while a filter is active.
 */
package com.lorlerix.noresponse.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lorlerix.noresponse.database.MessageDatabase;
import com.lorlerix.noresponse.messages.Message2;
import com.lorlerix.noresponse.messages.MessageGroup;

import java.util.List;

/**
 * Loads the next page of older messages and merges them into the date groups; the pull-to-refresh
 * mode afterwards depends on the hasMore flag.
 */
public class MessageLoadTask extends AsyncTask<Void, Void, Void> {
    /**
     * One past the first visible position at pull time, for example 4 when row 3 is at the top;
     * passed to setSelection after the merge so the list keeps its place.
     */
    public int firstVisibleIndex = 0;
    /**
     * Number of messages in the page; it stays 0 when nothing loaded, and the toast still reports
     * it.
     */
    public int resultCount = 0;
    List result = null;
    List<Message2> messages = null;
    final MessageFragment fragment;
    
    public MessageLoadTask(MessageFragment fragment) {
     this.fragment = fragment;
    }
    
    /**
     * Runs on the worker thread. The page is anchored on the last message of the last group in
     * allGroups.
     */
    protected Void loadInBackground(Void...params) {
        try {
            // Opened lazily when no earlier task created it; later pages reuse the same instance.
            if(fragment.dataStore == null) {
                fragment.dataStore = new MessageDatabase(fragment.getActivity());
                fragment.dataStore.openReadableDatabase();
            }
            int loadIndex;
            int groupLength;

            // With allGroups empty, the index is -1 and get throws, so there is no anchor: hasMore
            // is cleared and result stays null.
            try {
                loadIndex = MessageFragment.allGroups.size() - 1;
                groupLength = MessageFragment.allGroups.get(loadIndex).messages.size();
            } catch(Exception ex) {
                fragment.hasMore = false;
                return null;
            }
            
            // load the messages that come before the last message of the last group
            Message2 minMsg = MessageFragment.allGroups.get(loadIndex).messages.get(groupLength - 1);
            // Index 0 of result holds the message list, and index 1 holds the Boolean that is
            // later stored in hasMore.
            result = fragment.dataStore.loadLineMessagesBefore(minMsg.pictureId);
         } catch(Exception ex) {
        }
        // After any failure result is null; showResults then skips the merge but still restores
        // the selection, shows a count of 0 and applies hasMore.
        return null;
    }
    
    /**
     * Runs on the UI thread. Every loaded message is added to lineMessages, whether or not it
     * matches a filter.
     */
    protected void showResults(Void data) {
        try {
        if(result != null) {
            MessageFragment.lineMessages.addAll((List) result.get(0));
            messages = (List) result.get(0);
            fragment.hasMore = (Boolean) result.get(1);
            resultCount = messages.size();
            
            //insert correct sections
            if(MainActivity.filterText.isEmpty()) {
                // New groups are appended after existing ones, using the same first-match search
                // as the initial load.
                for(int i = 0; i < messages.size(); i++) {
                    boolean isFound = false;
                    
                    for(int j = 0; j < MessageFragment.messageGroups.size(); j++) {
                        if(messages.get(i).threadName.equals(MessageFragment.messageGroups.get(j).date)) {
                            MessageFragment.messageGroups.get(j).messages.add(messages.get(i));
                            isFound = true;
                            break;
                        }
                    }
                    
                    if(!isFound) {
                        MessageGroup group = new MessageGroup();
                        group.date = messages.get(i).threadName;
                        group.messages.add(messages.get(i));
                        MessageFragment.messageGroups.add(group);
                    }
                }
                
                // allGroups is rebuilt from messageGroups so that the next page anchors on
                // the last shown message.
                MessageFragment.allGroups.clear();
                MessageFragment.allGroups.addAll(MessageFragment.messageGroups);
            } else {
                // With a filter active, every message is grouped into allGroups. Only
                // messages whose sender name contains the query, ignoring case, go into
                // messageGroups.
                String searchString = fragment.searchView.getQuery().toString().toLowerCase();
                
                for(int i = 0; i < messages.size(); i++) {
                    boolean isFound = false;
                    
                    for(int j = 0; j < MessageFragment.allGroups.size(); j++) {
                        if(messages.get(i).threadName.equals(MessageFragment.allGroups.get(j).date)) {
                            MessageFragment.allGroups.get(j).messages.add(messages.get(i));
                            isFound = true;
                            break;
                        }
                    }
                    
                    if(!isFound) {
                        MessageGroup group = new MessageGroup();
                        group.date = messages.get(i).threadName;
                        group.messages.add(messages.get(i));
                        MessageFragment.allGroups.add(group);
                    }
                }
                
                // For example, with query "ann" and a page holding Ann's and Bob's messages in one
                // thread, allGroups gets both while messageGroups gets only Ann's; a thread with
                // only Bob's messages gets no new group in messageGroups.
                for(int i = 0; i < messages.size(); i++) {
                    // Both sides are lowercased with the default locale; a null senderName throws
                    // and ends the rest of the update.
                    if(messages.get(i).senderName.toLowerCase().contains(searchString))
                    {
                        boolean isFound = false;
                        
                        for(int j = 0; j < MessageFragment.messageGroups.size(); j++) {
                            if(messages.get(i).threadName.equals(MessageFragment.messageGroups.get(j).date)) {
                                MessageFragment.messageGroups.get(j).messages.add(messages.get(i));
                                isFound = true;
                                break;
                            }
                        }
                        
                        if(!isFound) {
                            MessageGroup group = new MessageGroup();
                            group.date = messages.get(i).threadName;
                            group.messages.add(messages.get(i));
                            MessageFragment.messageGroups.add(group);
                        }
                    }
                }
            }
            // One notify covers both branches, and it runs only when a page was loaded.
            MessageFragment.messageAdapter.notifyDataSetChanged();
        }
    
        // The selection, toast, refresh completion and mode reset run even when result is null, so
        // a failed load still ends the refreshing state.
        MessageFragment.messageListView.getRefreshableView().setSelection(firstVisibleIndex);
        // The toast shows resultCount inside a fixed message.
        Toast.makeText(fragment.getActivity(), "已載入 " + resultCount + " 筆舊訊息", Toast.LENGTH_SHORT).show();
        MessageFragment.messageListView.onRefreshComplete();
        // A true hasMore flag keeps pull-from-end enabled; otherwise pulling is turned off.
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
        return loadInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showResults(result);
    }

    @Override
    protected void onPreExecute() {
        // Captured before the worker starts, so it reflects the list as it was when the pull
        // began.
        firstVisibleIndex = MessageFragment.messageListView.getRefreshableView().getFirstVisiblePosition() + 1;
        super.onPreExecute();
    }
}
