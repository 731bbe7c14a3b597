/*
 * On click, sets the IntroductionActivity pager's current item to 1, keeping no state besides the
 * activity.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

class GoToPage1NextListener implements View.OnClickListener {
	final IntroductionActivity activity;
	
	GoToPage1NextListener(IntroductionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.pager.setCurrentItem(1);
	}
}
