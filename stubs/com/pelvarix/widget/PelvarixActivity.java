/*
 * Stand-in for the ad SDK's video activity, which no registry serves. It does only the host's
 * part: it hands pelvarix.VideoManager itself and the ad's video data from its Intent, stops the
 * player when destroyed, and logs the player's VideoEventListener calls.
 */
package com.pelvarix.widget;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import pelvarix.NativeVideoData;
import pelvarix.Orientation;
import pelvarix.VideoEventListener;
import pelvarix.VideoManager;

public class PelvarixActivity extends Activity implements VideoEventListener {
	/** Intent extra holding the ad's NativeVideoData. */
	public static final String EXTRA_VIDEO_DATA = "video_data";
	private static final String TAG = "PelvarixActivity";

	public VideoManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = new VideoManager(this, (NativeVideoData) getIntent().getSerializableExtra(EXTRA_VIDEO_DATA));
	}

	@Override
	protected void onDestroy() {
		manager.stopped = true;
		manager.stopTimerTasks();
		super.onDestroy();
	}

	@Override
	public void onFirstTimeLoadingVideo(NativeVideoData nativeAd, Orientation orientation) {
		Log.d(TAG, "first load of the video, " + orientation);
	}

	@Override
	public void onVideoViewHide(NativeVideoData nativeAd, Orientation orientation) {
		Log.d(TAG, "video view hidden, " + orientation);
	}

	@Override
	public void onVideoTrackingStart(String url, int index) {
		Log.d(TAG, "tracked start " + url);
	}

	@Override
	public void onVideoTrackingFirstQuartile(String url, int index) {
		Log.d(TAG, "tracked first quartile " + url);
	}

	@Override
	public void onVideoTrackingMidpoint(String url, int index) {
		Log.d(TAG, "tracked midpoint " + url);
	}

	@Override
	public void onVideoTrackingThirdQuartile(String url, int index) {
		Log.d(TAG, "tracked third quartile " + url);
	}

	@Override
	public void onVideoTrackingComplete(String url, int index) {
		Log.d(TAG, "tracked complete " + url);
	}

	@Override
	public void onVideoTrackingReplay(String url, int index) {
		Log.d(TAG, "tracked replay " + url);
	}

	@Override
	public void onVideoTrackingProgressTime(String url, String completeString, int index) {
		Log.d(TAG, "tracked progress " + completeString + " " + url);
	}
}
