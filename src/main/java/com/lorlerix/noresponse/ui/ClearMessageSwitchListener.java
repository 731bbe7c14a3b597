/*
 * Turns automatic message clearing on or off from a switch. It mirrors the state onto
 * SettingActivity's openClearSwitch, shows the day-choice radio group only while clearing is
 * enabled, sets the shared static MainActivity.openClearMessage, and stores that value as
 * "open_clear_message" in the "set" preferences.
 */
package com.lorlerix.noresponse.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

class ClearMessageSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity settings;

    ClearMessageSwitchListener(SettingActivity sa) {
        settings = sa;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // setChecked with a value the switch already holds does not notify listeners, so if
            // this is the switch that fired, no second callback runs.
            settings.openClearSwitch.setChecked(true);
            settings.clearDayGroup.setVisibility(View.VISIBLE);
            MainActivity.openClearMessage = true;
        } else {
            settings.openClearSwitch.setChecked(false);
            settings.clearDayGroup.setVisibility(View.GONE);
            MainActivity.openClearMessage = false;
        }
        SharedPreferences prefs = settings.getSharedPreferences("set", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("open_clear_message", MainActivity.openClearMessage);
        editor.commit();
    }
}
