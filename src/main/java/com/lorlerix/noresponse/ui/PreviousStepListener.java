/*
 * Returns the shared introduction pager to page index 0 when the step button on page 1 is tapped.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

class PreviousStepListener implements View.OnClickListener {
    final IntroductionClickListener owner;

    PreviousStepListener(IntroductionClickListener owner) {
     this.owner = owner;
    }
    
 @Override
 public void onClick(View v) {
     MessageFragment.verticalPager.setCurrentItem(0);
 }   
}
