/*
 * Moves the IntroductionActivity pager to page 4 on click by calling setCurrentItem on its pager.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

class GoToPage4Listener implements View.OnClickListener {
	final IntroductionActivity activity;
	
	GoToPage4Listener(IntroductionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.pager.setCurrentItem(4);
	}
}
