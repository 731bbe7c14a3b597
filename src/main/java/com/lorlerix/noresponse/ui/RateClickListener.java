/*
 * Handles the two buttons of RateActivity by the action number fixed at construction. 1 opens the
 * string_download_path resource as a URI with an ACTION_VIEW intent and then closes the activity,
 * 2 only closes it, and other numbers do nothing.
 */
package com.lorlerix.noresponse.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorlerix.noresponse.R;

public class RateClickListener implements View.OnClickListener {
    final RateActivity activity;

    public RateClickListener(RateActivity act, int btnAction) {
        activity = act;
        action = btnAction;
    }

    private int action;

    @Override
    public void onClick(View v) {
        switch (action) {
            case 1:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(activity.getResources().getString(R.string.string_download_path)));
                activity.startActivity(intent);
                // finish runs right after startActivity, so the activity is already closed when
                // the user comes back from the opened page.
                activity.finish();
                break;
            case 2:
                activity.finish();
                break;
        }
    }

}
