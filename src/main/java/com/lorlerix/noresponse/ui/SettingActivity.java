/*
 * Shows the settings screen and mirrors static settings kept on MainActivity. onCreate copies
 * clearDay, openClearMessage and the four receive and notification flags into the radio group,
 * switch and check boxes, then attaches listeners that report changes. Both back and the up button
 * start MainActivity with a slide animation and finish this activity. The menu key is swallowed.
 */
package com.lorlerix.noresponse.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.lorlerix.noresponse.R;

public class SettingActivity extends android.support.v7.app.AppCompatActivity {
    private CheckBox notificationCheckBox;
    private CheckBox lineCheckBox;
    private CheckBox facebookCheckBox;
    private CheckBox facebookPageCheckBox;
    RadioGroup clearDayGroup;
    private RadioButton clearDay5Button;
    private RadioButton clearDay10Button;
    private RadioButton clearDay20Button;
    Switch openClearSwitch;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // MainActivity is started explicitly, so the main screen appears even when this activity
        // was not opened from it.
        Intent intent = new Intent(SettingActivity.this,
                MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        this.startActivity(intent);
        // Must come right after startActivity so the slide animation applies to that transition.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        this.finish();
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        // A missing action bar throws here; the exception is ignored and the screen loads without
        // the up button.
        try {
            // show the "up" button in the action bar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {
        }
        facebookCheckBox = ((CheckBox) findViewById(R.id.facebookTitle));
        lineCheckBox = ((CheckBox) findViewById(R.id.lineTitle));
        facebookPageCheckBox = ((CheckBox) findViewById(R.id.facebook_page_Title));
        notificationCheckBox = ((CheckBox) findViewById(R.id.notificationTitle));
        clearDayGroup = ((RadioGroup) findViewById(R.id.clearDayRadioGroup));
        clearDay5Button = ((RadioButton) findViewById(R.id.clearDay5RadioButton));
        clearDay10Button = ((RadioButton) findViewById(R.id.clearDay10RadioButton));
        clearDay20Button = ((RadioButton) findViewById(R.id.clearDay20RadioButton));
        openClearSwitch = ((Switch) findViewById(R.id.openClearSwitch));
        // Only 5, 10 and 20 select a button. Any other clearDay value leaves none checked.
        switch (MainActivity.clearDay) {
            case 20 : clearDay20Button.setChecked(true);    break;
            case 10 : clearDay10Button.setChecked(true);    break;
            case 5 : clearDay5Button.setChecked(true);  break;
        }
        // The radio group is visible only while auto-clearing is on, and the switch is set before
        // its listener is attached, so this setup fires no callback.
        if (MainActivity.openClearMessage) {
            openClearSwitch.setChecked(true);
            clearDayGroup.setVisibility(View.VISIBLE);
        } else {
            openClearSwitch.setChecked(false);
            clearDayGroup.setVisibility(View.GONE);
        }
        openClearSwitch.setOnCheckedChangeListener(new ClearMessageSwitchListener(this));
        clearDayGroup.setOnCheckedChangeListener(new ClearDayRadioListener(this));
        // Each box is set only when it differs, and before the click listeners are attached; click
        // listeners do not fire on setChecked in any case.
        if (facebookCheckBox.isChecked() != MainActivity.receiveFacebook)
            facebookCheckBox.setChecked(MainActivity.receiveFacebook);
        if (lineCheckBox.isChecked() != MainActivity.receiveLine)
            lineCheckBox.setChecked(MainActivity.receiveLine);
        if (facebookPageCheckBox.isChecked() != MainActivity.receiveFacebookPage)
            facebookPageCheckBox.setChecked(MainActivity.receiveFacebookPage);
        if (notificationCheckBox.isChecked() != MainActivity.showNotification)
            notificationCheckBox.setChecked(MainActivity.showNotification);
        // The codes tell the shared listener which box was clicked: lineCheckBox gets 0,
        // facebookCheckBox 1, notificationCheckBox 2 and facebookPageCheckBox 3, an order that
        // differs from the field order.
        facebookCheckBox.setOnClickListener(new SettingCheckBoxListener(this, 1));
        lineCheckBox.setOnClickListener(new SettingCheckBoxListener(this, 0));
        facebookPageCheckBox.setOnClickListener(new SettingCheckBoxListener(this, 3));
        notificationCheckBox.setOnClickListener(new SettingCheckBoxListener(this, 2));
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key, so no options menu opens on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The up button repeats the back-press steps without the super call: it starts
            // MainActivity with the same slide, finishes, and returns true to mark the item
            // handled.
            case android.R.id.home:
                Intent intent = new Intent(this,
                        MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                this.startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                this.finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
