/*
 * Closes the message popup when the menu key reaches its content view while it is showing, and
 * reports the key as consumed only then.
 */
package com.lorlerix.noresponse.ui;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener {
		
	final MessageActionPopup popup;
	
	PopupKeyListener(MessageActionPopup popup) {
		this.popup = popup;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_MENU && popup.isShowing()) {
			popup.dismiss();
			result = true;
		}
		return result;
	}
}
