/*
 * Switches the IntroductionActivity pager to page 3 when clicked, using the activity's pager field
 * directly.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

class GoToPage3EndListener implements View.OnClickListener {
	final IntroductionActivity activity;
	
	GoToPage3EndListener(IntroductionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.pager.setCurrentItem(3);
	}
}
