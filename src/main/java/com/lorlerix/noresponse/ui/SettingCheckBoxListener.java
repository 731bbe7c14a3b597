/*
 * Keeps four setting checkboxes in step with shared static flags on MainActivity and the private
 * "set" preferences. The action number fixed at construction picks the flag: 0 receiveLine, 1
 * receiveFacebook, 2 showNotification, 3 receiveFacebookPage. Each click compares the box's
 * checked state with its flag. Only when they differ does it update the flag and commit it under
 * that flag's own key, so a click that already matches writes nothing.
 */
package com.lorlerix.noresponse.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

public class SettingCheckBoxListener implements View.OnClickListener {
    final SettingActivity settings;
    /**
     * Values outside 0 to 3 make onClick do nothing.
     */
    private int action;

    public SettingCheckBoxListener(SettingActivity sa, int btnAction) {
        settings = sa;
        action = btnAction;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // The view is cast to CheckBox, so this listener must be attached only to CheckBox
                // views. The empty branch is the no-change case.
                if (((CheckBox) v).isChecked() == MainActivity.receiveLine) {
                } else {
                    // This if-else amounts to assigning isChecked() to the flag.
                    if (((CheckBox) v).isChecked())
                        MainActivity.receiveLine = true;
                    else
                        MainActivity.receiveLine = false;
                    // getSharedPreferences returns the same instance for the same name within the
                    // app, so other readers of "set" see this write.
                    SharedPreferences prefs = settings.getSharedPreferences("set", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("receive_line", MainActivity.receiveLine);
                    // commit writes to storage synchronously on the UI thread.
                    editor.commit();
                }
                break;
            case 1:
                // Cases 1 to 3 repeat case 0 with their own flag and key, so a change to the
                // pattern must be copied to each of them.
                if (((CheckBox) v).isChecked() == MainActivity.receiveFacebook) {
                } else {
                    if (((CheckBox) v).isChecked())
                        MainActivity.receiveFacebook = true;
                    else
                        MainActivity.receiveFacebook = false;
                    SharedPreferences prefs = settings.getSharedPreferences("set", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("receive_facebook", MainActivity.receiveFacebook);
                    editor.commit();
                }
                break;
            case 2:
                if (((CheckBox) v).isChecked() == MainActivity.showNotification) {
                } else {
                    if (((CheckBox) v).isChecked())
                        MainActivity.showNotification = true;
                    else
                        MainActivity.showNotification = false;
                    SharedPreferences prefs = settings.getSharedPreferences("set", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("show_notification", MainActivity.showNotification);
                    editor.commit();
                }
                break;
            case 3:
                if (((CheckBox) v).isChecked() == MainActivity.receiveFacebookPage) {
                } else {
                    if (((CheckBox) v).isChecked())
                        MainActivity.receiveFacebookPage = true;
                    else
                        MainActivity.receiveFacebookPage = false;
                    SharedPreferences prefs = settings.getSharedPreferences("set", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("receive_facebook_page", MainActivity.receiveFacebookPage);
                    editor.commit();
                }
                break;
        }
    }
}
