/*
 * Deletes one message from the database in the background, then removes it from the in-memory
 * group lists and refreshes the matching list screen. Before the work starts, the dialog's content
 * is swapped for a progress view, and afterwards the dialog is dismissed. The task reads the
 * dialog's fields and the static lists of MessageFragment and MessageFragment2. It relies on
 * groupIndex and childIndex still pointing at the deleted item when it finishes.
 */
package com.lorlerix.noresponse.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lorlerix.noresponse.database.MessageDatabase;
import com.lorlerix.noresponse.messages.Message2;
import com.lorlerix.noresponse.messages.MessageGroup;

public class DeleteMessageTask extends AsyncTask<Void, Void, Void> {
	
	final DeleteDialog dialog;

	public DeleteMessageTask(DeleteDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// A new database object is opened for writing on the worker thread and kept on the dialog
		// as store.
		dialog.store = new MessageDatabase(dialog.context);
		dialog.store.openWritableDatabase();
		dialog.store.deleteMessage(dialog.item);		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		try{
			// Group and message are captured before any removal: the group object is still needed
			// afterwards, and a group made during a search sits in both lists, so the message is
			// removed by reference below and not removed twice.
			MessageGroup group = dialog.items.get(dialog.groupIndex);
			Message2 message = dialog.items.get(dialog.groupIndex).messages.get(dialog.childIndex);				
			// During a search the message is also removed from its type's full list: "line" from
			// MessageFragment.allGroups, others from MessageFragment2.allGroups, matched by threadName
			// against a group's date. A group left empty there is dropped.
			if(!MainActivity.filterText.isEmpty()){
				if(message.type.equals("line")){
					for(int i=0;i<MessageFragment.allGroups.size();i++){
						if(message.threadName.equals(MessageFragment.allGroups.get(i).date)){
							MessageFragment.allGroups.get(i).messages.remove(message);
							if(MessageFragment.allGroups.get(i).messages.size()==0)
								MessageFragment.allGroups.remove(i);
							break;
						}
					}
				}
				else{
					for(int i=0;i<MessageFragment2.allGroups.size();i++){
						if(message.threadName.equals(MessageFragment2.allGroups.get(i).date)){
							MessageFragment2.allGroups.get(i).messages.remove(message);
							if(MessageFragment2.allGroups.get(i).messages.size()==0)
								MessageFragment2.allGroups.remove(i);
							break;
						}
					}
				}
			}			
			// Next the message is removed from the visible list. If its group ends up empty, the
			// group is dropped from items, and the group captured above is also removed by
			// reference from its type's full list.
			dialog.items.get(dialog.groupIndex).messages.remove(message);
			if(dialog.items.get(dialog.groupIndex).messages.size()==0){
				dialog.items.remove(dialog.groupIndex);
				if(message.type.equals("line"))
					MessageFragment.allGroups.remove(group);
				else
					MessageFragment2.allGroups.remove(group);
			}
		}
		catch(Exception e){}
		try{
			// Only the adapter for the item's type is refreshed: "facebook" and "facebook_page"
			// use MessageFragment2, and "line" uses MessageFragment. Any other type refreshes
			// neither.
			if(dialog.item.type.equals("facebook")||dialog.item.type.equals("facebook_page"))
				MessageFragment2.messageAdapter.notifyDataSetChanged();
			else if(dialog.item.type.equals("line"))
				MessageFragment.messageAdapter.notifyDataSetChanged();
			if(MainActivity.filterText.isEmpty()){ // not perform on searching			
				if(dialog.item.type.equals("facebook")||dialog.item.type.equals("facebook_page")){
					if(MessageFragment2.noMessageView!=null){
						// If groups remain, the empty-state view and intro pager are hidden; if
						// none remain, the empty-state view is shown. Each visibility is set only
						// when it differs from the wanted one.
						if(MessageFragment2.groups.size()>0){
							if(MessageFragment2.noMessageView.getVisibility()!=View.GONE)
								MessageFragment2.noMessageView.setVisibility(View.GONE);
							if(MessageFragment2.introPager.getVisibility()!=View.GONE)
								MessageFragment2.introPager.setVisibility(View.GONE);
						}
						else{
							if(MessageFragment2.noMessageView.getVisibility()!=View.VISIBLE)
								MessageFragment2.noMessageView.setVisibility(View.VISIBLE);
						}
					}
				}
				else if(dialog.item.type.equals("line")){
					// Skips the update when the screen's layout field has not been set.
					if(MessageFragment.noMessageLayout!=null){
						if(MessageFragment.messageGroups.size()>0){
							if(MessageFragment.noMessageLayout.getVisibility()!=View.GONE)
								MessageFragment.noMessageLayout.setVisibility(View.GONE);
							if(MessageFragment.verticalPager.getVisibility()!=View.GONE)
								MessageFragment.verticalPager.setVisibility(View.GONE);
						}
						else{
							if(MessageFragment.noMessageLayout.getVisibility()!=View.VISIBLE)
								MessageFragment.noMessageLayout.setVisibility(View.VISIBLE);
						}					
					}
				}
			}
			// A failure in the screen update still reaches a dismiss, through the catch below.
			dialog.dismiss();
		}
		catch(Exception e){dialog.dismiss();}
		super.onPostExecute(result);		
	}
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before the delete, swapping the dialog's content for its progress
		// indicator.
		dialog.deleteContent.setVisibility(View.GONE);
		dialog.deleteProgress.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}
}
