/*
 * Builds a video interstitial inside the inherited container. It holds a VideoView with a preview
 * image, a loading spinner and a corner icon, plus a full-size content layer with sound and
 * full-screen buttons, and lays the web banner out relative to the video. init() picks size
 * ratios, margins and alignment rules from the style (1 or 4, and for style 4 from extraData) and
 * then calls super.init(). Playback starts muted 300 ms after the media is prepared.
 * toggleFullScreen and, for style 4, device rotation swap between the normal and full-screen
 * layouts. The static ratios are shared by every instance.
 */
package com.gartetec.ads.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.gartetec.ads.buttons.AdResources;
import com.gartetec.ads.buttons.ButtonType;
import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.ads.adutils.ImageLoadTask;
import com.gartetec.ads.adutils.ImageLoadListener;
import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.types.InterstitialAd;
import com.gartetec.utils.AppUtils;

public class InterstitialVideoView extends InterstitialAd {

	public static final int VIDEO_MODE = 1;
	public static final int IMAGE_MODE = 2;
	public static final int AUDIO_OFF = 0;
	public static final int AUDIO_ON = 1;
	/**
	 * Fractions of the primary and secondary screen axes used to size the container, video and
	 * banner. Only styles 1 and 4 assign them in init(), so any other style keeps whatever values
	 * the last instance set, or 0.0.
	 */
	public static double Width_Ratio;
	public static double Height_Ratio;
	public static double Banner_Ratio;

	private MediaController mediaController;
	private RelativeLayout contentLayout;
	VideoView videoView;
	ProgressBar loadingProgressBar;
	MediaPlayer mediaPlayer;
	ImageView soundButton;
	/**
	 * Starts true and is forced back to true each time the player is prepared, so a new video
	 * always begins silent.
	 */
	boolean audioMuted = true;
	/**
	 * True while the full-screen layout is shown; toggleFullScreen and onConfigurationChanged are
	 * the places that change it.
	 */
	boolean fullScreen = false;
	ImageView previewImage;
	private ImageView fullScreenButton;
	private ImageView videoIcon;
	private FullScreenClickListener fullScreenListener;
	private AdResources resourceManager;
	/**
	 * Holds the orientation seen just before entering full screen, so applyOrientation can restore
	 * it on exit.
	 */
	private boolean landscape = false;

	/**
	 * Layout values filled by init(). Those not assigned for a style stay 0. topMargin and
	 * bannerTopMargin go to setMargins unconverted, so they are pixels, while horizontalMargin,
	 * bottomMargin and buttonLeftMargin pass through dpToPx.
	 */
	private int rootAlignRule;
	private int bottomMargin;
	private int topMargin;
	private int horizontalMargin;
	private int bannerTopMargin;
	private int bannerAlignRule;
	private int videoAlignRule;
	private int progressBottomMargin;
	private int iconTopMargin;
	private int buttonLeftMargin;

	private int screenWidth;
	private int screenHeight;

	private boolean videoReady = false;
	private boolean dismissed = false;

	public InterstitialVideoView(Context context) {
		super(context);
	}

	public InterstitialVideoView(Context context, ProgressBarWebView webView,
			int mode, int style) {
		super(context, webView, mode, style);
	}

	public InterstitialVideoView(Context context, ProgressBarWebView webView,
			int mode, int style, String extraData) {
		super(context, webView, mode, style, extraData);
	}

	/**
	 * Flips audioMuted, then sets both channels to 0 or full volume and swaps the icon to match.
	 * It needs a prepared player; the sound button's click handler checks mediaPlayer for null
	 * before calling.
	 */
	private void toggleSound(ImageView soundButton) {
		audioMuted = !audioMuted;
		if (audioMuted) {
			mediaPlayer.setVolume(0.0f, 0.0f);
			soundButton.setImageDrawable(resourceManager.getButtonDrawable(context,
					ButtonType.INTERSTITIAL_SOUND_DISABLE_BUTTON));
		} else {
			mediaPlayer.setVolume(1.0f, 1.0f);
			soundButton.setImageDrawable(resourceManager.getButtonDrawable(context,
					ButtonType.INTERSTITIAL_SOUND_BUTTON));
		}
	}

	private void initVideoView() {
		videoView = new VideoView(context);
		videoView.setId(102);
		videoView.setBackgroundColor(Color.BLACK);
		videoView.requestFocus();
		// When playback ends in full screen, the view drops back to the normal layout and the
		// saved orientation.
		videoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						if (fullScreen) {
							toggleFullScreen();
						}
					}
				});

		videoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						// The delayed start leaves the preview bitmap on screen for 300 ms before
						// it is cleared, and then hides the preview and spinner. The player is
						// stored and muted right away, so the sound button works before the video
						// starts.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								videoView.setBackgroundDrawable(null);
								previewImage.setVisibility(View.INVISIBLE);
								loadingProgressBar.setVisibility(View.GONE);
								startPlayback();
							}

						}, 300);

						mediaPlayer = mp;
						audioMuted = true;
						mediaPlayer.setVolume(0f, 0f);
						soundButton.setImageDrawable(resourceManager.getButtonDrawable(context,
								ButtonType.INTERSTITIAL_SOUND_DISABLE_BUTTON));
					}
				});
		// The touch listener never consumes events, so the VideoView keeps its default touch
		// handling, such as showing the media controller.
		videoView.setOnTouchListener(touchListener);

		mediaController = new MediaController(context);
		videoView.setMediaController(mediaController);

		// Normal size: Width_Ratio of the primary axis minus horizontalMargin dp, and Height_Ratio
		// of the secondary axis minus 10 px. Style 4 replaces this with a full-width 4:3 box, and
		// integer division runs first: a width of 1080 gives 1080/4*3 = 810, while 1002 gives
		// 250*3 = 750.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				AppUtils.percentOfPrimaryAxis(context, Width_Ratio)
						- (int) AppUtils.dpToPx(horizontalMargin, context),
				AppUtils.percentOfSecondaryAxis(context, Height_Ratio) - 10);
		if (style == 4) {
			layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth / 4 * 3);
			layoutParams.addRule(videoAlignRule);
			layoutParams.setMargins(0, topMargin, 0, bottomMargin);
		} else {
			// The other styles stack the video above view 101 and centre it horizontally.
			layoutParams.addRule(RelativeLayout.ABOVE, 101);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.setMargins(0, 0, 0, bottomMargin);
		}
		videoView.setLayoutParams(layoutParams);

		videoIcon = new ImageView(context);
		videoIcon
				.setImageDrawable(resourceManager.getButtonDrawable(context,
						ButtonType.INTERSTITIAL_VIDEO_ICON));
		videoIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A 10 dp square pinned to the bottom-right of the container. Style 1 hides it, and
		// showNormalLayout applies the same rule when it restores the icon.
		RelativeLayout.LayoutParams videoIconLayoutParams = new RelativeLayout.LayoutParams(
				(int) AppUtils.dpToPx(10, context), (int) AppUtils.dpToPx(10, context));
		videoIconLayoutParams.addRule(videoAlignRule);
		videoIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		videoIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		videoIconLayoutParams.setMargins(0, iconTopMargin, 15, 10);
		videoIcon.setLayoutParams(videoIconLayoutParams);
		if (style == 1) {
			videoIcon.setVisibility(View.GONE);
		}

		container.addView(videoView);
		container.addView(videoIcon);
	}

	private void initPreviewImage() {
		previewImage = new ImageView(context);
		previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// Matches the video's size and is aligned to the video's bottom edge (id 102). It is added
		// after the video, so it covers it until the prepared runnable hides it.
		RelativeLayout.LayoutParams previewImageLayoutParams = new RelativeLayout.LayoutParams(
				AppUtils.percentOfPrimaryAxis(context, Width_Ratio)
						- (int) AppUtils.dpToPx(horizontalMargin, context),
				AppUtils.percentOfSecondaryAxis(context, Height_Ratio) - 10);
		if (style == 4) {
			previewImageLayoutParams = new RelativeLayout.LayoutParams(screenWidth,
					screenWidth / 4 * 3);
			previewImageLayoutParams.setMargins(0, topMargin, 0, 0);
		}

		previewImageLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 102);
		previewImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		previewImage.setLayoutParams(previewImageLayoutParams);
		previewImage.setBackgroundColor(Color.BLACK);
		container.addView(previewImage);
	}

	private void initProgressBar() {
		loadingProgressBar = new ProgressBar(context);
		loadingProgressBar.setVisibility(View.VISIBLE);
		// A 20 dp spinner aligned to the video's bottom and raised by progressBottomMargin. For
		// style 4 that margin is screenWidth*3/8, half the 4:3 video height (405 of 810 at width
		// 1080), which centres the spinner vertically on the video.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				(int) AppUtils.dpToPx(20, context), (int) AppUtils.dpToPx(20, context));
		layoutParams.setMargins(0, 0, 0, progressBottomMargin);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 102);
		container.addView(loadingProgressBar, layoutParams);
	}

	private void initSoundButton() {
		soundButton = new ImageView(context);
		// Id 103 is the anchor the full-screen button uses for RIGHT_OF, so this button has to
		// exist in contentLayout as well.
		soundButton.setId(103);
		soundButton
				.setImageDrawable(resourceManager.getButtonDrawable(context,
						ButtonType.INTERSTITIAL_SOUND_DISABLE_BUTTON));
			RelativeLayout.LayoutParams soundButtonParams = new RelativeLayout.LayoutParams(
					(int) AppUtils.dpToPx(24, context), (int) AppUtils
							.dpToPx(20, context));
			soundButtonParams.setMargins(
					(int) AppUtils.dpToPx(buttonLeftMargin, context),
					(int) AppUtils.dpToPx(2, context), 0, 0);
			soundButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			soundButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			soundButton.setLayoutParams(soundButtonParams);
			soundButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicks before preparation, or after destroy() clears the player, are
					// ignored.
					if (mediaPlayer != null) {
						toggleSound(soundButton);
					}
				}
			});
			contentLayout.addView(soundButton);
	}

	private void initFullScreenButton() {
		fullScreenButton = new ImageView(context);
		fullScreenButton
				.setImageDrawable(resourceManager.getButtonDrawable(context,
						ButtonType.INTERSTITIAL_VIDEO_FULLSCREEN_BUTTON));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					(int) AppUtils.dpToPx(24, context), (int) AppUtils
							.dpToPx(20, context));
			// Placed right of the sound button with an 8 dp larger left margin, top-aligned in
			// contentLayout.
			layoutParams.setMargins(
					(int) AppUtils.dpToPx(buttonLeftMargin + 8, context),
					(int) AppUtils.dpToPx(2, context), 0, 0);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, 103);
			fullScreenButton.setLayoutParams(layoutParams);
			fullScreenButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleFullScreen();
				}
			});
			contentLayout.addView(fullScreenButton);
	}

	/**
	 * Runs after fullScreen is flipped. On entry it records the current orientation and forces
	 * landscape; on exit it restores the recorded orientation.
	 */
	private void switchOrientation() {
		if (fullScreen) {
			updateOrientationState();
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			applyOrientation();
		}
	}

	private void updateOrientationState() {
		int orientation = getResources().getConfiguration().orientation;
		// Any orientation other than portrait, including undefined, counts as landscape.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			landscape = false;
		} else {
			landscape = true;
		}
	}

	private void applyOrientation() {
		if (landscape) {
			AppUtils.setOrientation((Activity) context, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			AppUtils.setOrientation((Activity) context, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Rebuilds the normal layout after full screen. The banner comes back only when extraData is
	 * non-null, and the video gets the same parameters as in initVideoView. The container is
	 * always centred here, unlike centerContainer, which uses rootAlignRule.
	 */
	private void showNormalLayout() {
		if(extraData != null){
			webView.setVisibility(View.VISIBLE);
		}
		videoIcon.setVisibility(style == 1 ? View.GONE : View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				AppUtils.percentOfPrimaryAxis(context, Width_Ratio)
						- (int) AppUtils.dpToPx(horizontalMargin, context),
				AppUtils.percentOfSecondaryAxis(context, Height_Ratio) - 10);
		if (style == 4) {
			params = new RelativeLayout.LayoutParams(screenWidth, screenWidth / 4 * 3);
			params.addRule(videoAlignRule);
			params.setMargins(0, topMargin, 0, bottomMargin);
		} else {
			params.addRule(RelativeLayout.ABOVE, 101);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.setMargins(0, 0, 0, bottomMargin);
		}
		container.updateViewLayout(videoView, params);

		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				AppUtils.percentOfPrimaryAxis(context, Width_Ratio),
				AppUtils.percentOfSecondaryAxis(context, Height_Ratio));
		rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		GradientDrawable backgroundDrawable = new GradientDrawable();
		// Style 1 gets an opaque dark panel with 8 px rounded corners; the others get black with
		// alpha 0xE6 (230 of 255, about 90%).
		if (style == 1) {
			backgroundDrawable.setCornerRadius(8);
			backgroundDrawable.setColor(0xFF201D1C);
		} else {
			backgroundDrawable.setColor(0xE6000000);
		}
		container.setBackgroundDrawable(backgroundDrawable);
		// The same bottomMargin dp is padded on all four sides: 5 dp for style 1, 0 for style 4.
		container.setPadding((int) AppUtils.dpToPx(bottomMargin, context),
				(int) AppUtils.dpToPx(bottomMargin, context),
				(int) AppUtils.dpToPx(bottomMargin, context),
				(int) AppUtils.dpToPx(bottomMargin, context));

		updateViewLayout(container, rootParams);

		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		container.updateViewLayout(contentLayout, contentParams);

		RelativeLayout.LayoutParams soundButtonParams = new RelativeLayout.LayoutParams(
				(int) AppUtils.dpToPx(24, context), (int) AppUtils.dpToPx(20, context));
		soundButtonParams.setMargins(
				(int) AppUtils.dpToPx(buttonLeftMargin, context),
				(int) AppUtils.dpToPx(2, context), 0, 0);
		soundButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		soundButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		contentLayout.updateViewLayout(soundButton, soundButtonParams);

		// Puts back the enter-full-screen icon and the top-left button row, and shows the close
		// button again.
		fullScreenButton.setImageDrawable(resourceManager.getButtonDrawable(context,
				ButtonType.INTERSTITIAL_VIDEO_FULLSCREEN_BUTTON));
		RelativeLayout.LayoutParams fullScreenParams = new RelativeLayout.LayoutParams(
				(int) AppUtils.dpToPx(24, context), (int) AppUtils.dpToPx(20, context));
		fullScreenParams.setMargins(
				(int) AppUtils.dpToPx(buttonLeftMargin + 8, context),
				(int) AppUtils.dpToPx(2, context), 0, 0);
		fullScreenParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		fullScreenParams.addRule(RelativeLayout.RIGHT_OF, 103);
		contentLayout.updateViewLayout(fullScreenButton, fullScreenParams);
		closeButton.setVisibility(View.VISIBLE);
	}

	private void showFullScreenLayout() {
		// The banner, preview and icon are hidden, and the video is centred with no margins.
		webView.setVisibility(View.GONE);
		previewImage.setVisibility(View.GONE);
		videoIcon.setVisibility(View.GONE);
		// screenWidth is captured once in init(), for every style. A value of 1080 gives a 4:3
		// box of 1440 × 1080.
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(screenWidth / 3 * 4,
				screenWidth);
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoParams.setMargins(0, 0, 0, 0);
		container.updateViewLayout(videoView, videoParams);

		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		GradientDrawable backgroundDrawable = new GradientDrawable();
		// Alpha 0xF2 (242 of 255) is a nearly opaque black that covers the whole parent, with no
		// padding.
		backgroundDrawable.setColor(0xF2000000);
		container.setBackgroundDrawable(backgroundDrawable);
		container.setPadding(0, 0, 0, 0);

		updateViewLayout(container, rootParams);

		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The content layer is placed right of the video, so the buttons sit in the strip beside
		// it. Both are bottom-aligned and centred: sound 60 dp up, full screen 23 dp up, so they
		// stack vertically.
		contentParams.addRule(RelativeLayout.RIGHT_OF, 102);
		container.updateViewLayout(contentLayout, contentParams);

		RelativeLayout.LayoutParams soundButtonParams = new RelativeLayout.LayoutParams(
				(int) AppUtils.dpToPx(27, context), (int) AppUtils.dpToPx(22, context));
		soundButtonParams.setMargins(0, 0, 0, (int) AppUtils.dpToPx(60, context));
		soundButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		soundButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contentLayout.updateViewLayout(soundButton, soundButtonParams);

		fullScreenButton
				.setImageDrawable(resourceManager
						.getButtonDrawable(context,
								ButtonType.INTERSTITIAL_VIDEO_FULLSCREEN_DISABLE_BUTTON));
		RelativeLayout.LayoutParams fullScreenButtonParams = new RelativeLayout.LayoutParams(
				(int) AppUtils.dpToPx(27, context), (int) AppUtils.dpToPx(22, context));
		fullScreenButtonParams.setMargins(0, 0, 0, (int) AppUtils.dpToPx(23, context));
		fullScreenButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		fullScreenButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contentLayout.updateViewLayout(fullScreenButton, fullScreenButtonParams);
		// The close button is hidden in full screen; closeActivity leaves full screen first before
		// finishing.
		closeButton.setVisibility(View.GONE);
	}

	/**
	 * Starts the video if the video view exists.
	 */
	final void startPlayback() {
		if (videoView != null) {
			videoView.start();
		}
	}

	@Override
	protected void init() {
		resourceManager = AdResources.getInstance();
		// Full screen size along each axis (ratio 1), captured once and used for the style 4 video
		// box and the banner ratio.
		screenHeight = AppUtils.percentOfSecondaryAxis(context, 1);
		screenWidth = AppUtils.percentOfPrimaryAxis(context, 1);
		if (style == 1) {
			Width_Ratio = 0.89;
			Height_Ratio = 0.4375;
			Banner_Ratio = 0.081;
			bottomMargin = 5;
			horizontalMargin = 10;
			iconTopMargin = 0;
			rootAlignRule = RelativeLayout.CENTER_IN_PARENT;
			buttonLeftMargin = 1;
			progressBottomMargin = AppUtils.percentOfSecondaryAxis(context,
					0.165625)
					- (int) AppUtils.dpToPx(10, context);

		} else if (style == 4) {
			Width_Ratio = 1.0;
			Height_Ratio = 1.0;
			buttonLeftMargin = 6;
			iconTopMargin = 0;
			// Banner_Ratio is the share of screen height left below a full-width 4:3 video. For
			// 1080 × 1920: (1920 − 810) / 1920 ≈ 0.578.
			Banner_Ratio = ((double) (screenHeight - screenWidth * 3 / 4))
					/ screenHeight;
			bottomMargin = 0;
			horizontalMargin = 0;
			rootAlignRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
			progressBottomMargin = screenWidth * 3 / 8;
			// Style 4 needs a non-null extraData; a null value throws here. "top" puts the video
			// at the top with the banner below it, 90 px down. "middle" hides the banner and
			// offsets the video and icon by 180 px. Any other value puts the video at the bottom
			// with the banner above it and 90 px above the banner.
			if (extraData.equals("top")) {
				bannerAlignRule = RelativeLayout.BELOW;
				videoAlignRule = RelativeLayout.ALIGN_PARENT_TOP;
				bannerTopMargin = 0;
				topMargin = 90;
			} else if (extraData.equals("middle")) {
				bannerAlignRule = RelativeLayout.BELOW;
				webView.setVisibility(View.GONE);
				videoAlignRule = RelativeLayout.ALIGN_PARENT_TOP;
				bannerTopMargin = 0;
				topMargin = 180;
				iconTopMargin = 180;
			} else {
				bannerAlignRule = RelativeLayout.ABOVE;
				videoAlignRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
				bannerTopMargin = 90;
				topMargin = 0;
			}
		}
		super.init();
	}

	@Override
	protected void initLayout() {
		// The whole view stays invisible until the preview image loads; loadVideoPreviewImage
		// makes it visible.
		setVisibility(View.INVISIBLE);
		super.initLayout();

		// contentLayout must exist before initSoundButton and initFullScreenButton, which add
		// their views into it.
		contentLayout = new RelativeLayout(context);
		container.addView(contentLayout, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		initVideoView();
		initPreviewImage();
		initProgressBar();
		initSoundButton();
		initFullScreenButton();
	}

	@Override
	protected void centerContainer() {
		// With the style 4 ratios of 1.0 the container fills the screen and is aligned to the
		// parent bottom; style 1 gives a centred panel of 89% × 43.75%.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				AppUtils.percentOfPrimaryAxis(context, Width_Ratio),
				AppUtils.percentOfSecondaryAxis(context, Height_Ratio));
		layoutParams.addRule(rootAlignRule);
		container.setLayoutParams(layoutParams);
	}

	@Override
	public void destroy() {
		super.destroy();
		// Clearing the reference makes later sound-button clicks no-ops through their null check.
		if (mediaPlayer != null) {
			mediaPlayer = null;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Back is consumed while the inherited countdown is still above zero, so the ad cannot be
		// dismissed early by that key.
		if (keyCode == KeyEvent.KEYCODE_BACK && countdown > 0) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	protected void layoutWebView() {
		// The banner is as wide as the normal video and Banner_Ratio of the secondary axis tall.
		// Style 4 places it below or above the video (id 102) according to bannerAlignRule; other
		// styles pin it to the bottom centre.
		RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
				AppUtils.percentOfPrimaryAxis(context, Width_Ratio)
						- (int) AppUtils.dpToPx(horizontalMargin, context),
				AppUtils.percentOfSecondaryAxis(context, Banner_Ratio));
		if (style == 4) {
			bannerParams.addRule(bannerAlignRule, 102);
		} else {
			bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		bannerParams.setMargins(0, bannerTopMargin, 0, 0);
		webView.setLayoutParams(bannerParams);
	}

	@Override
	protected void closeActivity() {
		// Does nothing while videoView is null. From full screen it first restores the normal
		// layout and orientation, then finishes 500 ms later. Finishing only happens when the
		// context is a WSAdActivity.
		if (videoView != null) {
			if (fullScreen) {
				toggleFullScreen();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (context instanceof WSAdActivity) {
							((Activity) context).finish();
						}
					}
				}, 500);
			} else {
				if (context instanceof WSAdActivity) {
					((Activity) context).finish();
				}
			}

		}
	}

	/**
	 * Order matters: the flag is flipped first because switchOrientation reads it. The listener
	 * hears every toggle, and only then is the matching layout applied.
	 */
	void toggleFullScreen() {
		fullScreen = !fullScreen;
		switchOrientation();
		if (fullScreenListener != null) {
			fullScreenListener.onFullScreenClick();
		}
		if (fullScreen) {
			showFullScreenLayout();
		} else {
			showNormalLayout();
		}
	}

	/**
	 * Needs initLayout to have run, since it loads into previewImage. On success the bitmap also
	 * becomes the video background until the prepared runnable clears it, and the view is shown
	 * 100 ms later.
	 */
	public void loadVideoPreviewImage(String url) {
		final ImageLoadTask imageLoadTask = new ImageLoadTask(previewImage);
		imageLoadTask.setListener(new ImageLoadListener() {

			@Override
			public void onImageLoaded() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						InterstitialVideoView.this.setVisibility(View.VISIBLE);
					}
				}, 100);

				videoView
						.setBackgroundDrawable(AppUtils.bitmapToDrawable(context,
								imageLoadTask.getBitmap()));
			}
		});
		imageLoadTask.execute(url);

	}

	public interface FullScreenClickListener {
		public void onFullScreenClick();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// For style 4, rotating the device enters or leaves full screen directly. This sets the
		// flag and layout without requesting an orientation or notifying the full-screen listener.
		if (style == 4) {
			if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
				fullScreen = true;
				showFullScreenLayout();
			} else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
				fullScreen = false;
				showNormalLayout();
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	public void setOnFullScreenButtonClickListener(FullScreenClickListener l) {
		fullScreenListener = l;
	}

	public void setVideoURL(String videoURL) {
		if(videoURL != null){
			// Setting the URI starts preparation; onPrepared then mutes the player and schedules
			// playback.
			videoView.setVideoURI(Uri.parse(videoURL));
		}else{
			WSLog.w("Null video URL");
		}
	}

	/**
	 * Returning false leaves every touch unconsumed.
	 */
	VideoView.OnTouchListener touchListener = new VideoView.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};

}
