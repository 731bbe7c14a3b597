/*
 * Handles the service popup's buttons by action code: 1 opens a system settings screen and closes
 * the popup, and 2 only closes it.
 */
package com.lorlerix.noresponse.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.lorlerix.noresponse.util.DeviceUtils;

public class PopupButtonListener implements View.OnClickListener{
	final ServicePopup popup;
	private int action=0;
	
	public PopupButtonListener(ServicePopup popup, int action) {
		super();
		this.popup = popup;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		switch(action){
		
		case 1:
			// When DeviceUtils reports the newer platform level, the notification listener
			// settings screen opens; otherwise the accessibility settings screen opens.
			if(DeviceUtils.isJellyBeanMr2OrLater(popup.context)){
				Intent notificationIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
				popup.context.startActivity(notificationIntent);
			}
			else{
				Intent openAccess = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
				popup.context.startActivity(openAccess);
			}
			popup.dismiss();
			break;
		case 2:
			popup.dismiss();
			break;
		}
	}

}
