/*
 * Adds one-time impression recording to ExpandoView. The command's query string is stored, and
 * when the base class reports that playback has started, it is parsed for the app id and
 * impression id, which go to AdInterstitialManager. The flag is set only after both ids are found,
 * so a missing id leaves a later start free to try again.
 */
package com.gartetec.ads.views;

import android.app.Activity;

import com.gartetec.ads.adutils.AdInterstitialManager;
import com.gartetec.ads.adutils.WSLog;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * An expando video that carries its command's parameters ("appid", "impression_id" and the rest,
 * as a query string) and records its impression once the video plays.
 */
public class CrazyVideoView extends ExpandoView {
	private String commandQuery;
	private boolean impressionRecorded = false;

	public CrazyVideoView(Activity activity, int position, int mode) {
		super(activity, position, mode);
	}

	public void setCommandQuery(String commandQuery) {
		this.commandQuery = commandQuery;
	}

	@Override
	protected void onPlaybackStarted() {
		if (impressionRecorded || commandQuery == null) {
			return;
		}
		String appId = null;
		String impressionId = null;
		// Parsed on each attempt rather than when stored; if a name repeats, the last value wins.
		List<NameValuePair> params = URLEncodedUtils.parse(commandQuery, StandardCharsets.UTF_8);
		for (NameValuePair pair : params) {
			if (pair.getName().equals("appid")) {
				appId = pair.getValue();
			} else if (pair.getName().equals("impression_id")) {
				impressionId = pair.getValue();
			}
		}
		if (appId == null || impressionId == null) {
			WSLog.w("Crazy video has no impression parameters");
			return;
		}
		impressionRecorded = true;
		AdInterstitialManager.getInstance().recordImpression(appId, impressionId);
	}
}
