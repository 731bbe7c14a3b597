/*
 * Sends the IntroductionActivity pager to page 4 when clicked, through the activity's pager field.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

class GoToPage4SkipListener implements View.OnClickListener {
	final IntroductionActivity activity;
	
	GoToPage4SkipListener(IntroductionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.pager.setCurrentItem(4);
	}
}
