/*
 * Handles the close control on the second introduction page, hiding the shared pager and releasing
 * its drawing cache.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

class CloseIntroStep2Listener implements View.OnClickListener {
    final IntroductionClickListener owner;

    CloseIntroStep2Listener(IntroductionClickListener owner) {
     this.owner = owner;
    }
 
 @Override
 public void onClick(View v) {
    //footer view
     MessageFragment.verticalPager.setVisibility(View.GONE);
     MessageFragment.verticalPager.destroyDrawingCache();
 }
}
