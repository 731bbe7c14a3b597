/*
 * Switches the IntroductionActivity pager to page 1 when clicked, using the activity's pager field
 * directly.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

class GoToPage1EndListener implements View.OnClickListener {
	final IntroductionActivity activity;
	
	GoToPage1EndListener(IntroductionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.pager.setCurrentItem(1);
	}
}
