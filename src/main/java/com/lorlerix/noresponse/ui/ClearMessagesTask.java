/*
 * Clears every stored message of one kind in the background, then empties the matching in-memory
 * lists and refreshes the list screen. onPreExecute swaps the popup to its progress view.
 * doInBackground opens a MessageDatabase and deletes by type. onPostExecute then updates the
 * static lists and views of MessageFragment2 (mode 0) or MessageFragment (mode 1) and dismisses
 * the popup. State is shared through the ClearDialog: the task writes its store field and reads
 * its context, type and fragment.
 */
package com.lorlerix.noresponse.ui;

import android.os.AsyncTask;
import android.view.View;

import com.lorlerix.noresponse.database.MessageDatabase;

public class ClearMessagesTask extends AsyncTask<Void, Void, Void> {
    int mode;
    final ClearDialog dialog;

    public ClearMessagesTask(ClearDialog popup, int type) {
        mode = type;
        dialog = popup;
    }

    /**
     * Runs off the UI thread. dialog.type 0 deletes the sms types "facebook" and "facebook_page",
     * 1 deletes "line", and any other value opens and closes the database without deleting
     * anything.
     */
    protected Void clearMessages(Void... arg0) {
        dialog.store = new MessageDatabase(dialog.context);
        dialog.store.openWritableDatabase();
        if (dialog.type == 0) {
            dialog.store.deleteBySmsTypes("facebook", "facebook_page");
        } else if (dialog.type == 1) {
            dialog.store.deleteBySmsType("line");
        }
        dialog.store.close();
        return null;
    }

    /**
     * Runs on the UI thread after the delete. It empties the lists rather than reloading them from
     * the database.
     */
    protected void refreshAfterClear(Void result) {
        try {
            switch (mode) {
                case 0:
                    MessageFragment2.messages.clear();
                    MessageFragment2.groups.clear();
                    MessageFragment2.allGroups.clear();
                    MessageFragment2.messageAdapter.notifyDataSetChanged();
                    // Right after the clears groups.size() is 0, so with an empty filter the
                    // empty-state view is made visible; a non-empty filter leaves every visibility
                    // as it was.
                    if (MainActivity.filterText.isEmpty() && MessageFragment2.noMessageView != null) {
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
                    ((MessageFragment2) dialog.fragment).hasMore = false;
                    break;
                case 1:
                    MessageFragment.lineMessages.clear();
                    MessageFragment.messageGroups.clear();
                    MessageFragment.allGroups.clear();
                    MessageFragment.messageAdapter.notifyDataSetChanged();
                    // The same steps apply to MessageFragment's lists, so with an empty filter
                    // noMessageLayout ends up visible.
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
                    ((MessageFragment) dialog.fragment).hasMore = false;
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        } catch (Exception e) {
            // Any exception during the refresh, such as a null static view or a failed fragment
            // cast, still dismisses the popup so it does not stay on the progress view.
            dialog.dismiss();
        }
        // The base onPostExecute does nothing; it is called here because this method runs in its
        // place.
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Only delegates, so the background work lives in clearMessages.
        return clearMessages(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        refreshAfterClear(result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground and replaces the confirmation content with
        // the progress layout while the delete runs.
        dialog.deleteContent.setVisibility(View.GONE);
        dialog.deleteProgress.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}
