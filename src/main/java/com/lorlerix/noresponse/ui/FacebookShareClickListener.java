/*
 * When clicked, launches the installed app with the package id below in a new task, or shows a
 * short toast when no launch intent exists.
 */
package com.lorlerix.noresponse.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lorlerix.noresponse.R;

class FacebookShareClickListener implements View.OnClickListener {
	
	final IntroductionActivity activity;
	
	FacebookShareClickListener(IntroductionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		Intent shareIntent = view.getContext().getPackageManager().getLaunchIntentForPackage("com.facebook.orca");
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity.
		if (shareIntent != null) {
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(shareIntent);
		}
		else {
			Toast.makeText(view.getContext(), view.getContext().getResources().getString(R.string.string_noinstall_facebook), Toast.LENGTH_SHORT).show();
		}
	}
	
}
