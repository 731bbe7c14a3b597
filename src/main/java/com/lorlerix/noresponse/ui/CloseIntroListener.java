/*
 * Hides the shared intro pager when the intro page's close control is tapped, and drops the
 * pager's drawing cache.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

class CloseIntroListener implements View.OnClickListener{
	final IntroButtonListener parent;
	
	CloseIntroListener(IntroButtonListener parent){
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		MessageFragment2.introPager.setVisibility(View.GONE);
		MessageFragment2.introPager.destroyDrawingCache();
	}	
}
