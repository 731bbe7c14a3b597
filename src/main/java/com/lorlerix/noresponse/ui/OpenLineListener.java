/*
 * Launches the app with package jp.naver.line.android from the introduction's ready button. If the
 * package manager returns no launch intent for it, a short not-installed toast is shown instead.
 */
package com.lorlerix.noresponse.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lorlerix.noresponse.R;

class OpenLineListener implements View.OnClickListener {
    final IntroductionClickListener owner;

    OpenLineListener(IntroductionClickListener owner) {
     this.owner = owner;
    }
 
 @Override
 public void onClick(View v) {
     Intent intent = null;

     intent = v.getContext().getPackageManager().getLaunchIntentForPackage("jp.naver.line.android");
     if(intent != null) {
         // NEW_TASK starts the launched app in its own task.
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         owner.fragment.startActivity(intent);
     } else {
         Toast.makeText(v.getContext(), v.getContext().getResources().getString(R.string.string_noinstall_line), Toast.LENGTH_SHORT).show();
     }
 }
}
