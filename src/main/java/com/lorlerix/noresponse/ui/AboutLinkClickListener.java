/*
 * Starts an ACTION_VIEW intent through the owning AboutActivity when clicked, with the URI read
 * from a string resource and the branch chosen by the type code given to the constructor.
 */
package com.lorlerix.noresponse.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorlerix.noresponse.R;

// This listener opens the link on the about page
public class AboutLinkClickListener implements View.OnClickListener {
	private int linkType = 0;
	final AboutActivity activity;
	
	public AboutLinkClickListener(AboutActivity activity, int type) {
		this.activity = activity;
		linkType = type;
	}
	
	@Override
	public void onClick(View view) {
		// Only type 0 has a case; any other type makes the click do nothing.
		switch (linkType) {
			case 0 :
				Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
				facebookIntent.setData(Uri.parse(activity.getResources().getString(R.string.string_newfun_path)));
				activity.startActivity(facebookIntent);
				break;
		}
	}

}
