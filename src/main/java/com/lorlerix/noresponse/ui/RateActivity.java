/*
 * Shows the rating screen from rate_layout and gives both of its buttons a RateClickListener for
 * this activity, told apart only by the numbers 1 and 2.
 */
package com.lorlerix.noresponse.ui;

import android.os.Bundle;

import com.lorlerix.noresponse.R;

/**
 * Asks the user to rate the app: one button opens the store page, the other closes the screen.
 */
public class RateActivity extends android.support.v7.app.AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_layout);
        findViewById(R.id.rateNowButton).setOnClickListener(new RateClickListener(this, 1));
        findViewById(R.id.rateLaterButton).setOnClickListener(new RateClickListener(this, 2));
    }
}
