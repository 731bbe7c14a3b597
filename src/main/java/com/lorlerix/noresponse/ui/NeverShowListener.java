/*
 * Saves the never-show checkbox to the private "set" preferences: checked stores false under
 * "open_service", and unchecked stores true.
 */
package com.lorlerix.noresponse.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

class NeverShowListener implements CompoundButton.OnCheckedChangeListener{
	final ServicePopup popup;
	
	NeverShowListener(ServicePopup popup){
		this.popup = popup;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences pref=popup.context.getSharedPreferences("set", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=pref.edit();
		if(isChecked)
			editor.putBoolean("open_service", false);
		else
			editor.putBoolean("open_service", true);
		// commit writes the change synchronously before the handler returns.
		editor.commit();
	}
}
