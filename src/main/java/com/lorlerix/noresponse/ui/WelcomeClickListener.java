/*
 * Handles the welcome popup's buttons by the action number fixed at construction. 1 starts
 * IntroductionActivity from the popup's context and dismisses the popup. 2 builds a new
 * ServicePopup, stores it in the static MainActivity.servicePopup, shows it centered over the
 * popup's parent view and then dismisses. Other numbers do nothing.
 */
package com.lorlerix.noresponse.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.lorlerix.noresponse.R;

public class WelcomeClickListener implements View.OnClickListener {
    final WelcomePopup popup;
    private int action;

    public WelcomeClickListener(WelcomePopup popup, int action) {
        this.popup = popup;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 1:
                //使用者點選"前往導覽"
                Intent ii = new Intent(popup.context, IntroductionActivity.class);
                popup.context.startActivity(ii);
                popup.dismiss();
                break;
            case 2:
                //使用者點選"略過"
                MainActivity.servicePopup = new ServicePopup(v.getContext(), popup.anchor, true);
                MainActivity.servicePopup.setAnimationStyle(R.style.PopupAnimation);
                // The new popup is shown before this one is dismissed, and it uses the parent view
                // saved on WelcomePopup, which must still be attached to a window for
                // showAtLocation.
                MainActivity.servicePopup.showAtLocation(popup.parent, Gravity.CENTER, 0, 0);
                popup.dismiss();
                break;
        }
    }
}
