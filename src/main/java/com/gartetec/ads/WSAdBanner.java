/*
 * Drives a banner through repeated request cycles. requestAd converts the pixel size to dp and
 * starts asynchronous targeting setup, and its onReady posts loadTask to the handler; load then
 * POSTs the encoded wsinfo form body. Every later load goes through scheduleLoad on that one
 * handler, so at most one load is ever pending. Success arms the next rotation, while failures and
 * server error codes go into BannerAd's retry path. Receivers registered while the view is
 * attached let full-screen ads hide, pause, resume or reload this banner.
 */
package com.gartetec.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.gartetec.ads.adutils.BroadcastCallback;
import com.gartetec.ads.adutils.BroadcastManager;
import com.gartetec.ads.adutils.TargetInfoBuilder;
import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.types.AdListener2;
import com.gartetec.ads.types.BannerAd;
import com.gartetec.utils.AppUtils;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Banner ad: posts the targeting query ("wsinfo") to the ad server's "/banner" and shows the page
 * it answers. The page's commands are obeyed by the web view's client; a finished page is reported
 * as received, a failed one is retried (BannerAd.handleLoadFailure) and reported as failed. While
 * rotation is on, a new banner is requested every ROTATE_INTERVAL. The full-screen ads a banner
 * opens talk back to it through broadcasts carrying its web view's hashCode.
 */
public class WSAdBanner extends BannerAd implements AdListener2 {
	/**
	 * Milliseconds between rotated banners; also the wait before the next banner once a
	 * full-screen ad sends showBanner.
	 */
	public static final long ROTATE_INTERVAL = 60000;
	private static final String BANNER_PATH = "/banner";

	private String applicationId;
	private WSAdListener wsAdListener;
	private boolean firstMediation = true;
	/**
	 * 0 means no position was given, and getBannerPosition then measures the view instead.
	 */
	private int bannerPosition = 0;
	/**
	 * Requested size in dp, set by requestAd and read by every later load, so rotations and
	 * retries keep the first requested size.
	 */
	private int adWidth;
	private int adHeight;
	private TargetInfoBuilder targetInfo;
	/**
	 * Cleared while a full-screen ad from this banner is up; onPageLoaded schedules the next
	 * rotation only while it is true.
	 */
	private boolean rotateEnabled = true;
	private final Handler handler = new Handler();
	/**
	 * Kept so onDetachedFromWindow can unregister exactly the receivers that onAttachedToWindow
	 * created.
	 */
	private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

	/**
	 * One shared instance, so removeCallbacks in scheduleLoad and onCleanup can cancel whichever
	 * load is pending.
	 */
	private final Runnable loadTask = new Runnable() {
		@Override
		public void run() {
			load();
		}
	};

	public WSAdBanner(Context context) {
		super(context);
		// The banner is its own AdListener2, so BannerAd's page and failure events arrive in
		// onPageLoaded, onAdFailed and shouldOverrideUrl below.
		setAdListener(this);
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public void setWSAdListener(WSAdListener listener) {
		this.wsAdListener = listener;
	}

	public boolean get_firstMediation() {
		return firstMediation;
	}

	public void set_firstMediation(boolean firstMediation) {
		this.firstMediation = firstMediation;
	}

	/**
	 * Requests a banner as wide as the banner's layout (or the screen), 320:50.
	 */
	public void loadAd() {
		ViewGroup.LayoutParams params = getLayoutParams();
		// With no layout width, the full primary-axis length is used, and the height is width
		// times 0.15625 (50/320). For example, 1080 px wide gives 168.75, truncated to 168 px.
		int width = params != null && params.width > 0 ? params.width : AppUtils.percentOfPrimaryAxis(context, 1.0);
		int height = params != null && params.height > 0 ? params.height : (int) (width * 0.15625);
		// Only a view without layout params gets full width and the computed height; params that
		// already exist are left unchanged.
		if (params == null) {
			setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
		requestAd(width, height);
	}

	/**
	 * AdMob's request: the size in pixels and where the banner sits (Gravity.TOP or BOTTOM).
	 */
	public void mediationLoadAd(int width, int height, int position) {
		bannerPosition = position;
		requestAd(width, height);
	}

	public View getViewForSmartBanner(int width, int height) {
		setLayoutParams(new ViewGroup.LayoutParams(width, height));
		return this;
	}

	private void requestAd(int widthPx, int heightPx) {
		// Sizes go to the server in dp; the cast truncates pxToDp's result toward zero.
		adWidth = (int) AppUtils.pxToDp(widthPx, context);
		adHeight = (int) AppUtils.pxToDp(heightPx, context);
		// A new builder per request replaces the old one, and load reads whichever builder is
		// current when loadTask runs.
		targetInfo = new TargetInfoBuilder(context);
		targetInfo.setAdId(applicationId);
		targetInfo.initAsync(new TargetInfoBuilder.TargetInitListener() {
			@Override
			public void onReady() {
				// onReady may arrive on another thread; posting keeps load on the looper of the
				// thread that created the banner.
				handler.post(loadTask);
			}
		});
	}

	/**
	 * Posts the targeting query; built anew each time so a saved or cleared did is sent.
	 */
	private void load() {
		// loadTask can fire from a rotation or a broadcast before any requestAd has run; with no
		// builder there is nothing to send.
		if (targetInfo == null) {
			return;
		}
		hideIfOffline();
		try {
			String info = targetInfo.getTargetInfoUrlWithSize(adWidth, adHeight);
			// The whole target-info string becomes one form field, URL-encoded as UTF-8; postData
			// is inherited from BannerAd.
			postData(AdSettings.getServerAddress() + BANNER_PATH, "wsinfo=" + URLEncoder.encode(info, "UTF-8"));
		} catch (Exception e) {
			WSLog.e("Build banner request error", e);
		}
	}

	private void scheduleLoad(long delay) {
		// Removing first means a rotation timer, a retry and a reload never stack up; the newest
		// delay wins.
		handler.removeCallbacks(loadTask);
		handler.postDelayed(loadTask, delay);
	}

	@Override
	protected void reload() {
		super.reload();
		// After BannerAd's own reload, a fresh load follows after RETRY_INTERVAL and replaces any
		// pending one.
		scheduleLoad(RETRY_INTERVAL);
	}

	@Override
	protected void retryAfterDelay(long delay) {
		super.retryAfterDelay(delay);
		// The base class picks the delay; this class only turns it into a scheduled load.
		scheduleLoad(delay);
	}

	@Override
	protected void onCleanup() {
		// Only the pending load is cancelled; broadcast receivers stay registered until the view
		// detaches.
		handler.removeCallbacks(loadTask);
	}

	@Override
	public void onPageLoaded(WebView webView, String url) {
		setVisibility(View.VISIBLE);
		if (rotateEnabled) {
			// Each successful page arms the next rotation, so rotation is a chain of one-shot
			// delays rather than a repeating timer.
			scheduleLoad(ROTATE_INTERVAL);
		}
		if (wsAdListener != null) {
			wsAdListener.onReceived();
		}
	}

	@Override
	public void onAdFailed() {
		if (wsAdListener != null) {
			wsAdListener.onFailedToReceive();
		}
	}

	@Override
	public boolean shouldOverrideUrl(URI uri, List paramsList) {
		// Returning false leaves every link to the web view's own handling.
		return false;
	}

	/**
	 * A full-screen ad from this banner is up: no new banner until it is gone.
	 */
	public void triggerPauseAdRotateOnBannerReceived() {
		rotateEnabled = false;
		// Also cancels a pending retry or reload, not only future rotations.
		onCleanup();
	}

	/**
	 * The user left for a link: a new banner is requested.
	 */
	public void triggerAutoReload() {
		// A zero delay still goes through the handler, so it replaces any pending rotation or
		// retry.
		scheduleLoad(0);
	}

	/**
	 * The server answered with an error code: the page counts as failed. With load true (error
	 * 1010, ids cleared) it is requested again at once, otherwise only after the delayed retry.
	 */
	public void setAdLoadFailed(boolean load) {
		// INVISIBLE rather than GONE, so the banner keeps its layout space while it retries.
		loadFailed = true;
		setVisibility(View.INVISIBLE);
		handleLoadFailure(load);
	}

	/**
	 * Where the banner sits: as AdMob said, or by whether its centre is in the screen's upper half.
	 */
	public int getBannerPosition() {
		if (bannerPosition != 0) {
			return bannerPosition;
		}
		// Measured on every call, so the answer follows the view if it moves.
		return AppUtils.isViewInUpperHalf(context, this, getHeight()) ? Gravity.TOP : Gravity.BOTTOM;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		BroadcastManager manager = new BroadcastManager(context);
		// This hashCode is the id that full-screen ads put into their broadcasts; the sender must
		// use the same web view's hashCode to reach this banner.
		int id = webView.hashCode();
		receivers.add(manager.registerReceiverWithId(id, "bannerFadeout", new BroadcastCallback() {
			@Override
			public void onBroadcast() {
				setVisibility(View.INVISIBLE);
			}
		}));
		receivers.add(manager.registerReceiverWithId(id, "disableAdRotate", new BroadcastCallback() {
			@Override
			public void onBroadcast() {
				triggerPauseAdRotateOnBannerReceived();
			}
		}));
		receivers.add(manager.registerReceiverWithId(id, "showBanner", new BroadcastCallback() {
			@Override
			public void onBroadcast() {
				setVisibility(View.VISIBLE);
				// Undoes disableAdRotate: the banner is visible again, rotation is back on, and
				// the next banner comes after a full interval.
				rotateEnabled = true;
				scheduleLoad(ROTATE_INTERVAL);
			}
		}));
		receivers.add(manager.registerReceiverWithId(id, "reloadBanner", new BroadcastCallback() {
			@Override
			public void onBroadcast() {
				scheduleLoad(0);
			}
		}));
	}

	@Override
	protected void onDetachedFromWindow() {
		// Each receiver was registered on context through BroadcastManager, so it is unregistered
		// there; one left registered would keep this view alive.
		for (BroadcastReceiver receiver : receivers) {
			context.unregisterReceiver(receiver);
		}
		// Clearing lets a later reattach register a fresh set without unregistering the old ones
		// twice.
		receivers.clear();
		super.onDetachedFromWindow();
	}
}
