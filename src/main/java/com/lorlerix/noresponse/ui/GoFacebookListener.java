/*
 * Opens the installed app for the package named in the code. If the package manager finds no
 * launch intent for it, a short toast is shown instead.
 */
package com.lorlerix.noresponse.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.lorlerix.noresponse.R;

class GoFacebookListener implements View.OnClickListener{
	final IntroButtonListener parent;
	
	GoFacebookListener(IntroButtonListener parent){
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		PackageManager manager = v.getContext().getPackageManager();
		Intent facebook = manager.getLaunchIntentForPackage("com.facebook.orca");
		if(facebook!=null){
			// FLAG_ACTIVITY_NEW_TASK starts the app in its own task rather than the caller's.
			facebook.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			parent.fragment.startActivity(facebook);
		}
		else{
			Toast.makeText(v.getContext(), v.getContext().getResources().getString(R.string.string_noinstall_facebook), Toast.LENGTH_SHORT).show();
		}
	}	
}
