/*
 * Turns short action names into app-scoped broadcast actions. Sending and registering both prefix
 * the app's package name and ".wsad.", and the id variants append "." plus the id, so sender and
 * receiver match only when both action and id are equal. Each receiver just runs its
 * BroadcastCallback and ignores the intent's contents.
 */
package com.gartetec.ads.adutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Broadcasts between the SDK's views and WSAdActivity, kept inside the app's package. A broadcast
 * sent with an id reaches only the receiver registered for that id (a banner's web view hashCode).
 */
public class BroadcastManager {
	private final Context context;

	public BroadcastManager(Context context) {
		this.context = context;
	}

	/**
	 * Example: package "com.example" with action "showBanner.42" gives
	 * "com.example.wsad.showBanner.42".
	 */
	private static String actionOf(Context context, String action) {
		return context.getPackageName() + ".wsad." + action;
	}

	/**
	 * Registers on the given context; the caller unregisters the returned receiver with
	 * Context.unregisterReceiver.
	 */
	public BroadcastReceiver registerGlobalReceiver(String action, final BroadcastCallback callback) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				callback.onBroadcast();
			}
		};
		context.registerReceiver(receiver, new IntentFilter(actionOf(context, action)));
		return receiver;
	}

	public BroadcastReceiver registerReceiverWithId(int id, String action, BroadcastCallback callback) {
		return registerGlobalReceiver(action + "." + id, callback);
	}

	public static void sendBroadcast(Context context, String action) {
		Intent intent = new Intent(actionOf(context, action));
		// setPackage limits delivery to receivers in this app.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static void sendBroadcastWithId(Context context, int id, String action) {
		sendBroadcast(context, action + "." + id);
	}
}
