/*
 * Shows the about layout and gives its link view an AboutLinkClickListener built with this
 * activity and 0.
 */
package com.lorlerix.noresponse.ui;

import android.os.Bundle;

import com.lorlerix.noresponse.R;

/**
 * About screen; its link opens the app's page.
 */
public class AboutActivity extends android.support.v7.app.AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        findViewById(R.id.aboutLink).setOnClickListener(new AboutLinkClickListener(this, 0));
    }
}
