/*
 * Routes the clear popup's two buttons by the action number fixed at construction. 1 starts a new
 * ClearMessagesTask for the popup's type, 2 dismisses the popup, and any other number does
 * nothing.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

public class ClearDialogClickListener implements View.OnClickListener {
    final ClearDialog dialog;
    private int action;

    public ClearDialogClickListener(ClearDialog dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 1:
                // A new task is made on each click because an AsyncTask instance can be executed
                // only once.
                ClearMessagesTask dbTask = new ClearMessagesTask(dialog, dialog.type);
                dbTask.execute();
                break;
            case 2:
                dialog.dismiss();
                break;
        }
    }

}
