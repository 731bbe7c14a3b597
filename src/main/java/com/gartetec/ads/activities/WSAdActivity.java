/*
 * Hosts one full-screen or docked ad, chosen by the "display" intent extra: a landing page, a
 * crazy page, an expando, a crazy video or a preloaded interstitial. onCreate registers a global
 * close receiver and, when a nonzero hash_code is given, tells that banner to stop rotating. It
 * then posts the display choice to the Handler so the matching show method builds the view after
 * onCreate returns. The static adShowing and adReady flags are shared by all instances; other code
 * sets them and destroyAds clears them. onDestroy tears down whichever view was built, releases
 * the preloaded interstitial, may resume queued ad commands, tells the banner to show or reload,
 * and unregisters the receiver.
 */
package com.gartetec.ads.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

import com.gartetec.ads.adutils.AdCommandRouter;
import com.gartetec.ads.adutils.AdInterstitialManager.AdHolder;
import com.gartetec.ads.adutils.AdInterstitialManager;
import com.gartetec.ads.adutils.BroadcastCallback;
import com.gartetec.ads.adutils.BroadcastManager;
import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.views.CrazyVideoFullScreenListener;
import com.gartetec.ads.views.CrazyVideoView;
import com.gartetec.ads.views.CrazyView;
import com.gartetec.ads.views.ExpandoFullScreenListener;
import com.gartetec.ads.views.ExpandoView;
import com.gartetec.ads.views.InterstitialBigStaticView;
import com.gartetec.ads.views.InterstitialStaticView;
import com.gartetec.ads.views.InterstitialVideoView;
import com.gartetec.ads.views.LandingPageView;
import com.gartetec.ads.views.ProgressBarWebView;
import com.gartetec.utils.AppUtils;

/**
 * Host landing page view, video view, interstitial ad
 */
public class WSAdActivity extends Activity {

	
	/**
	 * Static, so it is shared by every instance; set through setAdShowing and reset by
	 * clearAdState, which destroyAds calls.
	 */
	private static boolean adShowing = false;
	
	/**
	 * Static like adShowing; set through setAdReady and reset together with it in clearAdState.
	 */
	private static boolean adReady = false;
	
	private LandingPageView landingPageView;
	
	private CrazyView crazyView;
	
	/**
	 * At most one of the view fields is assigned per instance, by the show method that the display
	 * extra selects; destroyAds null-checks each one.
	 */
	CrazyVideoView crazyVideoView;
	
	ExpandoView expandoView;
	
	/** set by landing page so the banner is reloaded on destroy */
	private boolean bannerNeedsReload = false;
	
	private InterstitialStaticView interstitialStaticView;
	private InterstitialVideoView interstitialVideoView;
	private InterstitialBigStaticView interstitialBigStaticView;
	
	/**
	 * Read from the "hash_code" extra; getInt returns 0 when it is absent, and 0 means no banner
	 * is told anything in onCreate or onDestroy. It is also the key used to release the preloaded
	 * interstitial holder.
	 */
	private int adHashCode;
	
	private BroadcastReceiver closeReceiver;
	/**
	 * Cleared only by the close-all broadcast, so an activity closed that way does not start the
	 * next pending ad command from destroyAds.
	 */
	boolean adRotateEnabled = true;
	
	public static void setAdShowing() {
		adShowing = true;
	}
		
	
	
	/**
	 * Locks the screen to portrait and marks the banner for reloading on destroy. The black
	 * no-title theme is applied only when the ad is not transparent. Any exception, for example
	 * from a missing extra, is only logged, and the activity stays open with no content view.
	 */
	final void showLandingPage(Bundle extras) {
		try {
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
			bannerNeedsReload = true;
			String url = extras.getString("url");
			landingPageView = new LandingPageView(this);
			
			if (extras.getBoolean("transparent", false)) {
				landingPageView.setTransparent(true);
			} else {
				setTheme(android.R.style.Theme_Black_NoTitleBar);
			}
			
			if (extras.getBoolean("toolbar", false)) {
				landingPageView.setToolBarVisibility(true);
			}
			
			if (extras.getBoolean("close_button", false)) {
				landingPageView.setCloseButtonVisibility(true);
			}
			
			// A missing "duration" extra gives 0.
			landingPageView.setDuration(extras.getInt("duration", 0));
			landingPageView.loadURL(url);		
			setContentView(landingPageView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} catch (Exception e) {
			WSLog.w("Create landingpage ad exception", e);
		}
	}
	
	
	public static void clearAdState() {
		adShowing = false;
		adReady = false;
	}
	
	
	/**
	 * Follows the landing page flow without the toolbar option, and does not set
	 * bannerNeedsReload, so onDestroy sends showBanner but not reloadBanner.
	 */
	final void showCrazyAd(Bundle extras) {
		try {
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
	        String url = extras.getString("url");
			crazyView = new CrazyView(this);
			
			if (extras.getBoolean("transparent", false)) {
				crazyView.setTransparent(true);
			} else {
				setTheme(android.R.style.Theme_Black_NoTitleBar);
			}
			
			if (extras.getBoolean("close_button", false)) {
				crazyView.setCloseButtonVisibility(true);
			}
			
			crazyView.setDuration(extras.getInt("duration", 0));
			crazyView.loadURL(url);		
			setContentView(crazyView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} catch (Exception e) {
			WSLog.w("Create crazy ad exception", e);
		}
	}
	
	
	public static void setAdReady() {
		adReady = true;
	}
	
	
	/**
	 * Builds a docked, translucent video window sized to the view rather than to the screen. The
	 * "position" extra, defaulting to BOTTOM, is combined with horizontal centering. For example,
	 * TOP gives TOP | CENTER_HORIZONTAL gravity and a window 30 dp taller than the view.
	 */
	final void showCrazyVideoAd(Bundle extras) {
		try {
			setTheme(android.R.style.Theme_Translucent_NoTitleBar);

			int mode = extras.getInt("mode", ExpandoView.VIDEO_MODE);
			int position = extras.getInt("position", Gravity.BOTTOM);
	        
			getWindow().getAttributes().gravity = position | Gravity.CENTER_HORIZONTAL;
			
			crazyVideoView = new CrazyVideoView(this, position, mode);
							
			/** set expando dialog window size */
			if (position == Gravity.TOP) {
				// Only the top position gets the extra height: dpToPx(30) is cast to int and added
				// to the view's expando height.
				getWindow().setLayout(crazyVideoView.getExpandoWidth(), crazyVideoView.getExpandoHeight() + (int)AppUtils.dpToPx(30, this));
			} else {
				getWindow().setLayout(crazyVideoView.getExpandoWidth(), crazyVideoView.getExpandoHeight());
			}
			
						
			// NOT_TOUCH_MODAL passes touches outside this small window to the windows behind it.
			// WATCH_OUTSIDE_TOUCH still reports those touches to this window as ACTION_OUTSIDE
			// events.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
			
			// When the view's full-screen button is clicked, the window is resized to the view's
			// expando dimensions as reported at that moment, so the window follows the view's new
			// size.
			crazyVideoView.setOnFullScreenButtonClickListener(new CrazyVideoFullScreenListener() {
				@Override
				public void onFullScreenButtonClick() {
					getWindow().setLayout(crazyVideoView.getExpandoWidth(), crazyVideoView.getExpandoHeight());
				}				
			});
				
			// The video URL is passed on only when the key exists, so the view's own value is kept
			// otherwise.
			if (extras.containsKey("video_url")) {
				crazyVideoView.setVideoURL(extras.getString("video_url"));
			}
			
			crazyVideoView.setDuration(extras.getInt("duration", 0));
			crazyVideoView.loadVideoPreviewImage(extras.getString("image_url"));
			// The "json" extra is handed to the view as its command query; the expando flow does
			// not do this step.
			crazyVideoView.setCommandQuery(extras.getString("json"));
			setContentView(crazyVideoView, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
		} catch (Exception e) {
			WSLog.w("Create expando ad exception", e);
		}
	}
	
	
	/**
	 * Same flow as the crazy video ad, but no command query is passed to the view.
	 */
	final void showExpandoAd(Bundle extras) {
		try {
			setTheme(android.R.style.Theme_Translucent_NoTitleBar);

			int mode = extras.getInt("mode", ExpandoView.VIDEO_MODE);
			int position = extras.getInt("position", Gravity.BOTTOM);
	        
			getWindow().getAttributes().gravity = position | Gravity.CENTER_HORIZONTAL;
			
			expandoView = new ExpandoView(this, position, mode);
							
			/** set expando dialog window size */
			if (position == Gravity.TOP) {
				getWindow().setLayout(expandoView.getExpandoWidth(), expandoView.getExpandoHeight() + (int)AppUtils.dpToPx(30, this));
			} else {
				getWindow().setLayout(expandoView.getExpandoWidth(), expandoView.getExpandoHeight());
			}
			
						
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
			
			expandoView.setOnFullScreenButtonClickListener(new ExpandoFullScreenListener() {
				@Override
				public void onFullScreenButtonClick() {
					getWindow().setLayout(expandoView.getExpandoWidth(), expandoView.getExpandoHeight());
				}				
			});
				
			if (extras.containsKey("video_url")) {
				expandoView.setVideoURL(extras.getString("video_url"));
			}
			
			expandoView.setDuration(extras.getInt("duration", 0));
			expandoView.loadVideoPreviewImage(extras.getString("image_url"));
			
			// WRAP_CONTENT lets the view keep the size the window was given above.
			setContentView(expandoView, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
		} catch (Exception e) {
			WSLog.w("Create expando ad exception", e);
		}
	}
	
	
	public static boolean isAdReady() {
		return adReady;
	}
	
	
	/**
	 * Shows a preloaded interstitial. impression_id, appid and a nonzero hash_code are required,
	 * and the holder must still exist in AdInterstitialManager. The mode picks the view: 1 is
	 * video, 2 is small static, 3 is large static and 4 is large video. An impression is recorded
	 * only after setContentView succeeds; an exception before that point is logged and no
	 * impression is recorded.
	 */
	final void showInterstitialAd(Bundle extras) {
		int mode = extras.getInt("mode");
		String impressionId = extras.getString("impression_id");
		String appid = extras.getString("appid");
		int hashCode = extras.getInt("hash_code");
		// A missing hash_code reads as 0, so it finishes the activity just as a null id does.
		if (impressionId == null || appid == null || hashCode == 0) {		
			WSLog.e("appid or impression parameter is null");
			finish();
			return;
		}
		AdHolder adHolder = AdInterstitialManager.getInstance().getHolder(hashCode);
		// No holder is registered under this hash code, so the activity finishes without showing
		// anything or recording an impression.
		if (adHolder == null) {
			WSLog.d("Getting null PreloadedInterstitialAd");
			finish();
		}
		else if (mode == 1) {
			/** video ad */
			try {
				setTheme(android.R.style.Theme_Translucent_NoTitleBar);
				ProgressBarWebView adWebView = adHolder.getWebView();
				// Finishes without recording an impression.
				if (adWebView == null) {
					WSLog.e("Getting null with webview");
					finish();
					return;
				}
				interstitialVideoView = new InterstitialVideoView(this,
						adWebView,
						extras.getInt("minimum_view_seconds"), 1);
						
				// The window is stretched to the full screen.
				getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
	
				interstitialVideoView.setVideoURL(extras.getString("video_url"));
				interstitialVideoView.loadVideoPreviewImage(extras.getString("image_url"));
								
				setContentView(interstitialVideoView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				AdInterstitialManager.getInstance().recordImpression(appid, impressionId);
			} catch (Exception e) {
				WSLog.w("Create interstitial video ad exception", e);
			}
		} else if (mode == 2) {
			/** small static ad */
			try {
				setTheme(android.R.style.Theme_Translucent_NoTitleBar);
				ProgressBarWebView adWebView = adHolder.getWebView();
				if (adWebView == null) {
					WSLog.e("Getting null with webview");
					finish();
					return;
				}
				interstitialStaticView = new InterstitialStaticView(this,
						adWebView,
						extras.getInt("minimum_view_seconds"), 2);
				
				setContentView(interstitialStaticView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				AdInterstitialManager.getInstance().recordImpression(appid, impressionId);
			} catch (Exception e) {
				WSLog.w("Create interstitial view ad exception", e);
			}
		} else if (mode == 3) {
			/** large static ad */
			try {
				setTheme(android.R.style.Theme_Translucent_NoTitleBar);
				ProgressBarWebView adWebView = adHolder.getWebView();
				// Only the holder's web view is null-checked here; the large static view itself is
				// built from the "url" extra.
				if (adWebView == null) {
					WSLog.e("Getting null with webview");
					finish();
					return;
				}
				interstitialBigStaticView = new InterstitialBigStaticView(this,
						extras.getString("url"),
						extras.getInt("minimum_view_seconds"), 3);
				
				setContentView(interstitialBigStaticView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				AdInterstitialManager.getInstance().recordImpression(appid, impressionId);
			} catch (Exception e) {
				WSLog.w("Create interstitial view ad exception", e);
			}
		} else if (mode == 4) {
			/** large video */
			try {
				setTheme(android.R.style.Theme_Translucent_NoTitleBar);
				ProgressBarWebView adWebView = adHolder.getWebView();
				if (adWebView == null) {
					WSLog.e("Getting null with webview");
					finish();
					return;
				}
				// The large video differs from mode 1 by its mode value 4 and by passing the
				// "video_position" extra to the view.
				interstitialVideoView = new InterstitialVideoView(this,
						adWebView,
						extras.getInt("minimum_view_seconds"), 4, extras.getString("video_position"));
						
				getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
	
				interstitialVideoView.setVideoURL(extras.getString("video_url"));
				interstitialVideoView.loadVideoPreviewImage(extras.getString("image_url"));
								
				setContentView(interstitialVideoView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				AdInterstitialManager.getInstance().recordImpression(appid, impressionId);
			} catch (Exception e) {
				WSLog.w("Create interstitial big video ad exception", e);
			}
		} else {
			// Covers any other mode, including 0 when the "mode" extra is missing.
			finish();
			return;
		}	
	}

	
	public static boolean isAdShowing() {
		return adShowing;
	}
	
	
	/**
	 * Register global broadcast receiver to close all WSAdActivity instances
	 */
	private void registerCloseReceiver() {
		// The receiver is kept so onDestroy can unregister it. The broadcast turns off ad rotation
		// before finishing, which stops destroyAds from running the next pending command.
		closeReceiver = new BroadcastManager(this)
				.registerGlobalReceiver("closeAllWSAdActivity",
						new BroadcastCallback() {

							@Override
							public void onBroadcast() {
								adRotateEnabled = false;
								finish();
							}

						});
	}
	
	
	/**
	 * destroy ads, clean up preloaded ad, resume unfinished commands
	 */
	private void destroyAds() {
		// Flags are reset first, then each built view is destroyed. Each interstitial view also
		// releases its preloaded holder under adHashCode.
		clearAdState();
				
		if (landingPageView != null) {
			landingPageView.destroy();
		}
		
		if (crazyView != null) {
			crazyView.destroy();
		}
		
		if (expandoView != null) {
			expandoView.destroy();
		}
		
		if (crazyVideoView != null) {
			crazyVideoView.destroy();
		}
		
		if (interstitialStaticView != null) {
			interstitialStaticView.destroy();
			removePreloadedAd();
		}
		
		if (interstitialVideoView != null) {
			interstitialVideoView.destroy();
			removePreloadedAd();
		}

		if (interstitialBigStaticView != null) {
			interstitialBigStaticView.destroy();
			removePreloadedAd();
		}

		
		/** resume the rest ad pending commands */
		if (adRotateEnabled && AdCommandRouter.getInstance().hasPendingCommands()) {
			AdCommandRouter.getInstance().processPendingCommand();
		}
	}
	
	/**
	 * Remove preloaded ad instance
	 */
	private void removePreloadedAd() {
		// Guarded so the holder is released only while one is still registered under adHashCode.
		if (AdInterstitialManager.getInstance().getHolder(adHashCode) != null) {
			AdInterstitialManager.getInstance().releaseHolder(adHashCode);
		}
	}
	
	
	/**
	 * Consumes the back key while a static interstitial is still counting down. The big static
	 * view is checked before the small one. The video interstitials and the other ad types are
	 * never blocked.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		/** cancel back key while countdown > 0 */
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && interstitialBigStaticView != null) {
			if (interstitialBigStaticView.getCountdown() > 0) 
				return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && interstitialStaticView != null) {
			if (interstitialStaticView.getCountdown() > 0) 
				return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WSLog.d("WSAdActivity onCreate");
		try {
			// Registered before any view is built, so a close-all broadcast can end this activity
			// at any point in its life.
			registerCloseReceiver();

			/** get intent extras */
			final Bundle extras = getIntent().getExtras();
			final String display = extras.getString("display");
			adHashCode = extras.getInt("hash_code");

			// Tells the banner with this id to stop rotating while the ad covers it; onDestroy
			// later sends showBanner to it.
			if (adHashCode != 0) {
				BroadcastManager.sendBroadcastWithId(this, adHashCode,
						"disableAdRotate");
			}

			// Posting defers view creation until after onCreate returns. A display value that
			// matches no branch leaves the activity empty.
			new Handler().post(new Runnable() {
				/** post to UI thread */
				@Override
				public void run() {
					if (display.equals("landing_page")) {
						showLandingPage(extras);
					} else if (display.equals("crazy")) {
						showCrazyAd(extras);
					} else if (display.equals("expando")) {
						showExpandoAd(extras);
					} else if (display.equals("interstitial")) {
						showInterstitialAd(extras);
					} else if (display.equals("crazy_video")) {
						showCrazyVideoAd(extras);
					}
				}
			});
		} catch (Exception e) {
			WSLog.w("Create WSAd exception", e);
		}

	}



	@Override
	protected void onDestroy() {
		WSLog.v("Destroy WSAdAcitivty");

		// Views and the preloaded holder are torn down before the banner is told to reappear.
		destroyAds();
		
		// showBanner is sent whenever a banner id is known; reloadBanner is sent only after a
		// landing page, the one flow that sets bannerNeedsReload.
		if (adHashCode != 0) {
			BroadcastManager.sendBroadcastWithId(this, adHashCode,
					"showBanner");
			if (bannerNeedsReload) {
				BroadcastManager.sendBroadcastWithId(this, adHashCode,
						"reloadBanner");
			}
		}
		
		/** unregister close ad broadcast receiver */
		if (closeReceiver != null) {
			// Matches the registration made in onCreate, so the global receiver does not outlive
			// this activity.
			this.unregisterReceiver(closeReceiver);
			WSLog.v("Unregister disable ad rotate broadcast receiver");
		}
		
		super.onDestroy();
	}


}
