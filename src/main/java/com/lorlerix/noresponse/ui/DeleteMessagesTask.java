/*
 * Deletes one day's messages of one kind in the background, then removes that day's group from the
 * in-memory lists and refreshes the list screen. The ClearConfirmPopup carries the shared state:
 * clearMode and groupPosition pick the group, context opens the MessageDatabase, storage receives
 * it, and the two layout fields are swapped to show progress. onPreExecute, doInBackground and
 * onPostExecute run in that order. The last step touches the static lists of MessageFragment2
 * (type 0) or MessageFragment (type 1).
 */
package com.lorlerix.noresponse.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lorlerix.noresponse.database.MessageDatabase;
import com.lorlerix.noresponse.messages.MessageGroup;

public class DeleteMessagesTask extends AsyncTask<Void, Void, Void> {
    /**
     * Chooses the refresh branch. It comes from the constructor argument, while deleteMessages
     * reads dialog.clearMode.
     */
    int tabType;
    final ClearConfirmPopup dialog;

    public DeleteMessagesTask(ClearConfirmPopup popup, int type) {
        tabType = type;
        dialog = popup;
    }

    /**
     * Runs on the background thread. clearMode 0 deletes Facebook messages and 1 deletes Line
     * messages for the date of the group at index groupPosition; any other mode deletes nothing. The
     * group is read here, before refreshAfterDelete removes it, so the index must still point at
     * the same group.
     */
    protected Void deleteMessages(Void... arg0) {
        dialog.storage = new MessageDatabase(dialog.context);
        dialog.storage.openWritableDatabase();
        if (dialog.clearMode == 0) {
            // The day is taken from the group's date field, and the type string limits the delete
            // to that kind on that day.
            dialog.storage.deleteMessagesOnDay(MessageFragment2.groups.get(dialog.groupPosition).date, "facebook");
        } else if (dialog.clearMode == 1) {
            dialog.storage.deleteMessagesOnDay(MessageFragment.messageGroups.get(dialog.groupPosition).date, "line");
        }
        return null;
    }

    /**
     * Runs on the UI thread after the database delete. It removes only the group at groupPosition
     * instead of reloading the lists.
     */
    protected void refreshAfterDelete(Void result) {
        try {
            MessageGroup group;
            switch (tabType) {
                case 0:
                    // remove(int) returns the group, which is then removed by identity from the
                    // full list.
                    group = MessageFragment2.groups.remove(dialog.groupPosition);
                    MessageFragment2.allGroups.remove(group);
                    MessageFragment2.messageAdapter.notifyDataSetChanged();
                    if (MainActivity.filterText.isEmpty() && MessageFragment2.noMessageView != null) {
                        // Example: with 3 groups, removing one leaves 2, so noMessageView and
                        // introPager go GONE. Removing the last group leaves 0, so with no filter
                        // text the empty-state view is shown.
                        if (MessageFragment2.groups.size() > 0) {
                            if (MessageFragment2.noMessageView.getVisibility() != View.GONE)
                                MessageFragment2.noMessageView.setVisibility(View.GONE);
                            if (MessageFragment2.introPager.getVisibility() != View.GONE)
                                MessageFragment2.introPager.setVisibility(View.GONE);
                        } else {
                            if (MessageFragment2.noMessageView.getVisibility() != View.VISIBLE)
                                MessageFragment2.noMessageView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 1:
                    // The same steps run for MessageFragment's lists. This branch has no break, so
                    // control goes on into default, which only breaks.
                    group = MessageFragment.messageGroups.remove(dialog.groupPosition);
                    MessageFragment.allGroups.remove(group);
                    MessageFragment.messageAdapter.notifyDataSetChanged();
                    if (MainActivity.filterText.isEmpty() && MessageFragment.noMessageLayout != null) {
                        if (MessageFragment.messageGroups.size() > 0) {
                            if (MessageFragment.noMessageLayout.getVisibility() != View.GONE)
                                MessageFragment.noMessageLayout.setVisibility(View.GONE);
                            if (MessageFragment.verticalPager.getVisibility() != View.GONE)
                                MessageFragment.verticalPager.setVisibility(View.GONE);
                        } else {
                            if (MessageFragment.noMessageLayout.getVisibility() != View.VISIBLE)
                                MessageFragment.noMessageLayout.setVisibility(View.VISIBLE);
                        }
                    }
                default:
                    break;
            }
            dialog.dismiss();
        } catch (Exception e) {
            // Any exception in the refresh, such as an index past the end of the list or a null
            // static view, still dismisses the popup.
            dialog.dismiss();
        }
        // The base onPostExecute does nothing; it is called here because this method runs in its
        // place.
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Only delegates, so the background work lives in deleteMessages.
        return deleteMessages(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        refreshAfterDelete(result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground and replaces the confirmation content with
        // the progress layout while the delete runs.
        dialog.deleteContentLayout.setVisibility(View.GONE);
        dialog.deleteProgressLayout.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}
