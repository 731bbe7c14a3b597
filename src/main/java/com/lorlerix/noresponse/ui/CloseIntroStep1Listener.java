/*
 * Handles the close control on the first introduction page: the shared vertical pager is hidden
 * and its drawing cache is dropped.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

class CloseIntroStep1Listener implements View.OnClickListener {
 final IntroductionClickListener owner;

 CloseIntroStep1Listener(IntroductionClickListener owner) {
  this.owner = owner;
 }
 
 @Override
 public void onClick(View v) {
     //header view
     //close introduction click action
     MessageFragment.verticalPager.setVisibility(View.GONE);
     MessageFragment.verticalPager.destroyDrawingCache();
 }
}
