package com.lorlerix.noresponse.ui;

import android.view.View;

public class DeleteDialogClickListener implements View.OnClickListener {
    final ClearConfirmPopup activity;
    private int action;

    public DeleteDialogClickListener(ClearConfirmPopup act, int btnAction) {
        activity = act;
        this.action = 0;
        action = btnAction;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 1:
                // The task takes clearMode as its tab type and dismisses the dialog when done, so
                // nothing is dismissed here.
                DeleteMessagesTask dbTask = new DeleteMessagesTask(activity, activity.clearMode);
                dbTask.execute();
                break;
            case 2:
                activity.dismiss();
                break;
        }
    }

}
