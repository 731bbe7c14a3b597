/*
 * Click listener for the introduction's close control: it keeps the IntroductionActivity it was
 * given and turns every click into that activity's back handling.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

class Step1CloseListener implements View.OnClickListener {
	final IntroductionActivity activity;
	
	Step1CloseListener(IntroductionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// Closing the introduction goes back to MainActivity the same way the back key does.
		activity.onBackPressed();
	}
}
