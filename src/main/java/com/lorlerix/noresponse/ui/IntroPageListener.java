/*
 * Moves the introduction activity's pager to its second page, index 1, when the view is tapped.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

class IntroPageListener implements View.OnClickListener {
	final IntroductionActivity activity;
	
	IntroPageListener(IntroductionActivity activity){
		this.activity = activity;
	}	

	@Override
	public void onClick(View v) {
		activity.pager.setCurrentItem(1);
	}

}
