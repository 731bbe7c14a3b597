/*
 * Moves the shared introduction pager to page index 1 when the step button on page 0 is tapped.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

class NextStepListener implements View.OnClickListener {
    final IntroductionClickListener owner;

    NextStepListener(IntroductionClickListener owner) {
     this.owner = owner;
    }
    
 @Override
 public void onClick(View v) {
     MessageFragment.verticalPager.setCurrentItem(1);
 }   
}
