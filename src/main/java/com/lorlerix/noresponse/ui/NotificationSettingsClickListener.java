/*
 * Sends the user to a system settings screen when clicked: notification listener settings when
 * DeviceUtils reports Jelly Bean MR2 or later, and accessibility settings otherwise.
 */
package com.lorlerix.noresponse.ui;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.lorlerix.noresponse.util.DeviceUtils;

class NotificationSettingsClickListener implements View.OnClickListener {
	
	final IntroductionActivity activity;
	
	NotificationSettingsClickListener(IntroductionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if (DeviceUtils.isJellyBeanMr2OrLater(view.getContext())) {
			// Notification listener access exists only from API 18 on, so older devices are sent
			// to accessibility settings instead.
			Intent notificationIntent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
			activity.startActivity(notificationIntent);
		}
		else {
			Intent notificationIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
			activity.startActivity(notificationIntent);
		}
	}
	
}
