/*
 * Routes a ClearConfirmPopup's buttons by the action number fixed at construction. 1 starts a new
 * DeleteMessagesTask with the popup's clearMode, 2 dismisses the popup, and other numbers do
 * nothing.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

public class DeleteDialogClickListener implements View.OnClickListener {
    final ClearConfirmPopup popup;
    private int action;

    public DeleteDialogClickListener(ClearConfirmPopup popup, int action) {
        this.popup = popup;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 1:
                // The task gets clearMode twice, as its type argument and through the popup. Its
                // background step reads one copy and its refresh step reads the other, and here
                // both come from the same value.
                DeleteMessagesTask dbTask = new DeleteMessagesTask(popup, popup.clearMode);
                dbTask.execute();
                break;
            case 2:
                popup.dismiss();
                break;
        }
    }

}
