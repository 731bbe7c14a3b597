/*
 * Saves the auto-clear day choice from a radio group. The checked button's id picks 5, 10 or 20,
 * which is written to the shared static MainActivity.clearDay and then stored under "clear_day" in
 * the private "set" preferences; SettingActivity only supplies the context for the preferences
 * lookup.
 */
package com.lorlerix.noresponse.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.lorlerix.noresponse.R;

class ClearDayRadioListener implements RadioGroup.OnCheckedChangeListener {
    final SettingActivity settings;

    ClearDayRadioListener(SettingActivity sa) {
        settings = sa;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        SharedPreferences prefs = settings.getSharedPreferences("set", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // An id outside these three cases leaves clearDay unchanged, so the previous value is
        // written back as it was.
        switch (checkedId) {
            case R.id.clearDay5RadioButton:
                MainActivity.clearDay = 5;
                break;
            case R.id.clearDay10RadioButton:
                MainActivity.clearDay = 10;
                break;
            case R.id.clearDay20RadioButton:
                MainActivity.clearDay = 20;
                break;
        }
        editor.putInt("clear_day", MainActivity.clearDay);
        // commit() writes synchronously on the calling UI thread, and its boolean success result
        // is not checked.
        editor.commit();

    }
}
