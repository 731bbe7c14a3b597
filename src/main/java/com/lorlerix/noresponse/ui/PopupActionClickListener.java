/*
 * Carries out one action from the message popup, chosen by the code fixed at construction, and
 * dismisses the popup afterwards in each of the four cases. Open launches the app matching the
 * message type, copy puts the text on the clipboard, share opens a chooser, and related expands
 * the main activity's search and queries the sender name.
 */
package com.lorlerix.noresponse.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lorlerix.noresponse.R;

public class PopupActionClickListener implements View.OnClickListener {
	
	final MessageActionPopup popup;
	private int action = 0;	// 0=open,1=copy,2=share,3=more from
	
	public PopupActionClickListener(MessageActionPopup popup, int action) {
		this.popup = popup;
		this.action = action;
	}
	
	@Override
	public void onClick(View view) {
		switch (action) {
			case 0 : {
				// A type that matches neither branch launches nothing, but the popup is still
				// dismissed.
				if (popup.item.type.equals("facebook") || popup.item.type.equals("facebook_page")) {
					Intent shareIntent = popup.context.getPackageManager().getLaunchIntentForPackage("com.facebook.orca");
					if (shareIntent != null) {
						shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						popup.context.startActivity(shareIntent);
					}
					else {
						Toast.makeText(popup.context, popup.context.getResources().getString(R.string.string_noinstall_facebook), Toast.LENGTH_SHORT).show();
					}
				}
				else if (popup.item.type.equals("line")) {
					Intent shareIntent = popup.context.getPackageManager().getLaunchIntentForPackage("jp.naver.line.android");
					if (shareIntent != null) {
						shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						popup.context.startActivity(shareIntent);
					}
					else {
						Toast.makeText(popup.context, popup.context.getResources().getString(R.string.string_noinstall_line), Toast.LENGTH_SHORT).show();
					}
				}
				popup.dismiss();
			} break;
			case 1 : {
				ClipboardManager clipboard = (ClipboardManager)popup.context.getSystemService(Context.CLIPBOARD_SERVICE);
				// The first argument is only the clip's label; the message text is the clip
				// content.
				ClipData clip = ClipData.newPlainText(popup.context.getResources().getString(R.string.string_copy), popup.item.text);
				clipboard.setPrimaryClip(clip);
				Toast.makeText(popup.context, popup.context.getResources().getString(R.string.string_copy_to), Toast.LENGTH_SHORT).show();
				popup.dismiss();
			} break;
			case 2 : {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_TEXT, popup.item.text);
				share.putExtra(Intent.EXTRA_SUBJECT, popup.context.getResources().getString(R.string.string_share_from));
				share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				popup.context.startActivity(Intent.createChooser(share, popup.context.getResources().getString(R.string.string_share)));
				popup.dismiss();
			} break;
			case 3 : {
				try {
					popup.mainActivity.searchMenuItem.expandActionView();
					// The sender name is lowercased, and submit=true runs the search at once;
					// clearFocus then takes focus off the search field.
					popup.mainActivity.searchView.setQuery(popup.item.senderName.toLowerCase(), true);
					popup.mainActivity.searchView.clearFocus();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				popup.dismiss();
			} break;
		}
	}
	
}
