/*
 * Sends the IntroductionActivity pager to page 0 when clicked, through the activity's pager field.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

class GoToPage0SkipListener implements View.OnClickListener {
	final IntroductionActivity activity;
	
	GoToPage0SkipListener(IntroductionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.pager.setCurrentItem(0);
	}
}
