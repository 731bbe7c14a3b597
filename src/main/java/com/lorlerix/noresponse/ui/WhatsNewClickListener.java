/*
 * Handles the what's-new popup's links by the action number fixed at construction. 0 opens the
 * go_buy_fattu string as a URI with ACTION_VIEW and dismisses. 1 stores false under
 * "current_whats_new1311" in the "set" preferences and dismisses. Other numbers do nothing. Only
 * action 1 writes the flag, so following the store link leaves it unchanged.
 */
package com.lorlerix.noresponse.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.lorlerix.noresponse.R;

public class WhatsNewClickListener implements View.OnClickListener {
    final WhatsNewPopup popup;
    private int action;

    public WhatsNewClickListener(WhatsNewPopup popup, int action) {
        this.popup = popup;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
        case 0:
            // open the store page
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(popup.context.getResources().getString(R.string.go_buy_fattu)));
            popup.context.startActivity(intent);
            popup.dismiss();
            break;
        case 1:
            // mark the what's-new notice as seen
            SharedPreferences options = popup.context.getSharedPreferences("set", Context.MODE_PRIVATE);
            SharedPreferences.Editor optionsEditor = options.edit();
            // Writing false keeps the key present, so readers get false whatever default they
            // pass.
            optionsEditor.putBoolean("current_whats_new1311", false);
            optionsEditor.commit();
            popup.dismiss();
            break;
        }
    }
}
