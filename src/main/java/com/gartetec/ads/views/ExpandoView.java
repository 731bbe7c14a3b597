/*
 * Builds all child views in the constructor: a stretched preview image, in VIDEO_MODE a VideoView
 * slipped beneath it, then the corner buttons. When the video is prepared it starts muted, hides
 * the preview and calls onPlaybackStarted for subclasses. The buttons only change state and images
 * here; resizing the window for full screen is left to the listener, which reads getExpandoHeight
 * afterwards. Closing, by button or by timer, finishes the hosting activity, and destroy cancels
 * the timer and stops playback.
 */
package com.gartetec.ads.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.gartetec.ads.adutils.ImageLoadTask;
import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.buttons.AdResources;
import com.gartetec.ads.buttons.ButtonType;
import com.gartetec.utils.AppUtils;

/**
 * An ad that expands from the banner's edge (position Gravity.TOP or BOTTOM) in a window of its
 * own size: a preview image, in mode 1 a muted video over it, and close, sound and full-screen
 * buttons. The full-screen button switches between the 16:9 strip and the whole screen.
 */
public class ExpandoView extends RelativeLayout {
	/**
	 * Any other mode builds no video view and no sound button.
	 */
	public static final int VIDEO_MODE = 1;

	protected final Activity activity;
	protected final int position;
	protected final int mode;
	protected ImageView previewImage;
	protected VideoView videoView;
	/**
	 * These fields are package-private, so code in this package can read the buttons and current
	 * state.
	 */
	ImageView closeButton;
	ImageView soundButton;
	ImageView fullScreenButton;
	MediaPlayer mediaPlayer;
	/**
	 * Mirrors the player volume: true from onPrepared on, until the sound button flips it.
	 */
	boolean audioMuted = true;
	boolean fullScreen = false;
	private ExpandoFullScreenListener fullScreenListener;
	/**
	 * Posts the close timer; destroy removes everything queued on it.
	 */
	private final Handler handler = new Handler();
	private final AdResources resources = AdResources.getInstance();

	public ExpandoView(Activity activity, int position, int mode) {
		super(activity);
		this.activity = activity;
		this.position = position;
		this.mode = mode;
		initViews();
	}

	private void initViews() {
		setBackgroundColor(Color.BLACK);
		previewImage = new ImageView(activity);
		previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(previewImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		int buttonSize = (int) AppUtils.dpToPx(24, activity);
		int margin = (int) AppUtils.dpToPx(4, activity);
		if (mode == VIDEO_MODE) {
			videoView = new VideoView(activity);
			LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			videoParams.addRule(CENTER_IN_PARENT);
			// Index 0 puts the video under the preview image, so the preview stays on top until
			// onPrepared hides it.
			addView(videoView, 0, videoParams);
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// starts muted; the sound button turns it on
					mediaPlayer = mp;
					audioMuted = true;
					mp.setVolume(0f, 0f);
					previewImage.setVisibility(View.INVISIBLE);
					videoView.start();
					onPlaybackStarted();
				}
			});

			// Starts with the disabled sound image to match the muted start; toggleSound swaps the
			// image.
			soundButton = addButton(resources.getButtonDrawable(activity, ButtonType.EXPANDO_SOUND_BUTTON_DISABLE),
					ALIGN_PARENT_LEFT, ALIGN_PARENT_BOTTOM, buttonSize, margin, new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleSound();
				}
			});
		}

		fullScreenButton = addButton(resources.getButtonDrawable(activity, ButtonType.INTERSTITIAL_VIDEO_FULLSCREEN_BUTTON),
				ALIGN_PARENT_RIGHT, ALIGN_PARENT_BOTTOM, buttonSize, margin, new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFullScreen();
			}
		});
		closeButton = addButton(resources.getDrawable(activity, ButtonType.GENERIC_CLOSE_BUTTON),
				ALIGN_PARENT_RIGHT, ALIGN_PARENT_TOP, buttonSize, margin, new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	/** A button of the given size in the corner that the two rules name, kept margin away from its edges. */
	private ImageView addButton(Drawable icon, int horizontalRule, int verticalRule, int size, int margin,
			OnClickListener listener) {
		ImageView button = new ImageView(activity);
		button.setImageDrawable(icon);
		LayoutParams params = new LayoutParams(size, size);
		params.addRule(horizontalRule);
		params.addRule(verticalRule);
		params.setMargins(margin, margin, margin, margin);
		button.setOnClickListener(listener);
		addView(button, params);
		return button;
	}

	/**
	 * Called once the video has started; the base does nothing.
	 */
	protected void onPlaybackStarted() {
	}

	void toggleSound() {
		// There is no player before onPrepared, so taps on the sound button are ignored until
		// then.
		if (mediaPlayer == null) {
			return;
		}
		audioMuted = !audioMuted;
		mediaPlayer.setVolume(audioMuted ? 0f : 1f, audioMuted ? 0f : 1f);
		soundButton.setImageDrawable(resources.getButtonDrawable(activity,
				audioMuted ? ButtonType.EXPANDO_SOUND_BUTTON_DISABLE : ButtonType.EXPANDO_SOUND_BUTTON));
	}

	void toggleFullScreen() {
		// The state flips first and the listener is called last, so the listener reads the new
		// height from getExpandoHeight.
		fullScreen = !fullScreen;
		fullScreenButton.setImageDrawable(resources.getButtonDrawable(activity, fullScreen
				? ButtonType.INTERSTITIAL_VIDEO_FULLSCREEN_DISABLE_BUTTON : ButtonType.INTERSTITIAL_VIDEO_FULLSCREEN_BUTTON));
		if (fullScreenListener != null) {
			fullScreenListener.onFullScreenButtonClick();
		}
	}

	/**
	 * The screen's primary-axis width.
	 */
	public int getExpandoWidth() {
		return AppUtils.percentOfPrimaryAxis(activity, 1.0);
	}

	/**
	 * A 16:9 strip of the expando's width, or the whole screen in full screen.
	 */
	public int getExpandoHeight() {
		if (fullScreen) {
			return AppUtils.percentOfSecondaryAxis(activity, 1.0);
		}
		// Multiplying before dividing keeps integer precision: a 1080 px width gives 1080 * 9 / 16
		// = 607 px (607.5 truncated).
		return getExpandoWidth() * 9 / 16;
	}

	public void setOnFullScreenButtonClickListener(ExpandoFullScreenListener listener) {
		fullScreenListener = listener;
	}

	public void setVideoURL(String url) {
		// Outside video mode videoView is null, so any URL is only logged.
		if (videoView != null && url != null) {
			videoView.setVideoURI(Uri.parse(url));
		} else {
			WSLog.w("No video for this expando");
		}
	}

	/**
	 * Closes the ad after the given milliseconds; 0 keeps it open.
	 */
	public void setDuration(int duration) {
		// Negative values act like 0.
		if (duration > 0) {
			// The runnable keeps a reference to the activity until it fires or destroy removes it.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					activity.finish();
				}
			}, duration);
		}
	}

	public void loadVideoPreviewImage(String url) {
		if (url != null) {
			// The image loads asynchronously into previewImage; a null URL leaves the preview
			// empty.
			new ImageLoadTask(previewImage).execute(url);
		}
	}

	public void destroy() {
		// Passing null removes every queued callback and message, including the close timer.
		handler.removeCallbacksAndMessages(null);
		if (videoView != null) {
			videoView.stopPlayback();
		}
		// Cleared so toggleSound ignores taps after destroy.
		mediaPlayer = null;
	}
}
