/*
 * On click, sets the IntroductionActivity pager's current item to 4, keeping no state besides the
 * activity.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

class GoToPage4NextListener implements View.OnClickListener {
	final IntroductionActivity activity;
	
	GoToPage4NextListener(IntroductionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.pager.setCurrentItem(4);
	}
}
