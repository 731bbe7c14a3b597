/*
 * Switches the IntroductionActivity pager to page 0 when clicked, using the activity's pager field
 * directly.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

class GoToPage0EndListener implements View.OnClickListener {
	final IntroductionActivity activity;
	
	GoToPage0EndListener(IntroductionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.pager.setCurrentItem(0);
	}
}
