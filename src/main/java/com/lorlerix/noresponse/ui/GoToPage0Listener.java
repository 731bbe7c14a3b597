/*
 * Moves the IntroductionActivity pager to page 0 on click by calling setCurrentItem on its pager.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

class GoToPage0Listener implements View.OnClickListener {
	final IntroductionActivity activity;
	
	GoToPage0Listener(IntroductionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.pager.setCurrentItem(0);
	}
}
