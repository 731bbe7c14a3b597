/*
 * Loads an interstitial through a hidden web view. loadAd installs a load listener on the shared
 * AdInterstitialManager and creates one CommandParseWebView, reused across loads. After
 * asynchronous targeting it POSTs the form from the handler's thread. The web view's hashCode is
 * the key the loaded ad is held under, so show and destroy find it only through the same web view
 * that loaded it. After destroy the next loadAd builds a new web view.
 */
package com.gartetec.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.ads.adutils.AdInterstitialManager;
import com.gartetec.ads.adutils.AdInterstitialManager.AdHolder;
import com.gartetec.ads.adutils.TargetInfoBuilder;
import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.views.CommandParseWebView;
import com.gartetec.ads.views.WebViewLoadingListener;

import java.net.URI;
import java.net.URLEncoder;
import java.util.List;

/**
 * Interstitial ad: posts the targeting query to the ad server's "/interstitial" in an unseen web
 * view. The page answers with an "interstitial" command, which AdInterstitialManager preloads under
 * that web view's hashCode; once loaded the listener hears onReceived, and show() opens
 * WSAdActivity with the preloaded ad.
 */
public class WSAdInterstitial {
	private static final String INTERSTITIAL_PATH = "/interstitial";

	private final Context context;
	private final String applicationId;
	private WSAdListener listener;
	private CommandParseWebView webView;
	/**
	 * Bound to the calling thread's looper; the POST is posted through it, so the web view is used
	 * only on that thread.
	 */
	private final Handler handler = new Handler();

	public WSAdInterstitial(Context context, String applicationId) {
		this.context = context;
		this.applicationId = applicationId;
	}

	public void setWSAdListener(WSAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		// Installed on every call; page-load failures are reported separately by the web view
		// listener below.
		AdInterstitialManager.getInstance().setListener(new AdInterstitialManager.AdLoadListener() {
			@Override
			public void onLoaded() {
				if (listener != null) {
					listener.onReceived();
				}
			}
		});
		if (webView == null) {
			// Given a parent layout but never attached to a window, so it is never on screen.
			webView = new CommandParseWebView(new RelativeLayout(context));
			webView.setWebViewLoadingListener(new WebViewLoadingListener() {
				@Override
				public void onLoadingCompleted(WebView view, String url) {
				}

				@Override
				public void onLoadingFailed(WebView view, int errorCode, String description, String failingUrl) {
					// Only page failures are reported here; a completed page reports nothing,
					// because success comes from the manager's onLoaded once the ad itself has
					// loaded.
					if (listener != null) {
						listener.onFailedToReceive();
					}
				}

				@Override
				public void onLoadingStarted(WebView view, String url, Bitmap favicon) {
				}

				@Override
				public boolean onShouldOverrideUrlLoading(URI uri, List args) {
					return false;
				}
			});
		}
		final TargetInfoBuilder targetInfo = new TargetInfoBuilder(context);
		targetInfo.setAdId(applicationId);
		targetInfo.initAsync(new TargetInfoBuilder.TargetInitListener() {
			@Override
			public void onReady() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// destroy may run between loadAd and onReady; the null check drops that
						// late request.
						if (webView == null) {
							return;
						}
						try {
							// Unlike the banner, the request carries getTargetInfoUrl without a
							// size.
							String data = "wsinfo=" + URLEncoder.encode(targetInfo.getTargetInfoUrl(), "UTF-8");
							webView.postUrl(AdSettings.getServerAddress() + INTERSTITIAL_PATH, data.getBytes("UTF-8"));
						} catch (Exception e) {
							WSLog.e("Load interstitial error", e);
						}
					}
				});
			}
		});
	}

	/**
	 * Opens the preloaded ad; does nothing while none is loaded.
	 */
	public void show() {
		AdHolder holder = webView == null ? null : AdInterstitialManager.getInstance().getHolder(webView.hashCode());
		if (holder == null) {
			WSLog.w("Interstitial ad is not loaded");
			return;
		}
		Intent intent = new Intent(context, WSAdActivity.class);
		intent.putExtras(holder.getParams());
		// NEW_TASK lets the stored context be an application context rather than an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void destroy() {
		if (webView != null) {
			// Released before the web view is destroyed and cleared, while its hashCode still
			// names the entry.
			AdInterstitialManager.getInstance().releaseHolder(webView.hashCode());
			webView.destroy();
			webView = null;
		}
	}
}
