/*
 * Abstract banner container that hosts one CommandParseWebView filling its area and handles
 * loading and retries for it. Each constructor stores the context and builds the web view with a
 * BannerWebListener attached. Subclasses load content through loadUrl or postData. Failures
 * reported by the listener go to handleLoadFailure, which uses the counters retryCount and
 * delayRetryCount, shared with that listener, to choose between an immediate reload, a delayed
 * retry and only notifying adListener. In this class, reload and retryAfterDelay only call
 * onCleanup, which is empty.
 */
package com.gartetec.ads.types;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.views.CommandParseWebView;
import com.gartetec.ads.views.WebViewLoadingListener;
import com.gartetec.utils.AppUtils;

import org.apache.http.util.EncodingUtils;

/**
 * Base class for banner ads.
 */
public abstract class BannerAd extends RelativeLayout  {
	/**
	 * Retry times
	 */
	public final static int RETRY_TIMES = 3;
	/**
	 * Retry interval in milliseconds.
	 */
	public final static long RETRY_INTERVAL = 500;
	/**
	 * Delay time for retry
	 */
	public final static long DELAY_RETRY_INTERVAL = 180000;
	/**
	 * Delay retry times
	 */
	public final static int DELAY_RETRY_TIMES = 20;
	
	/**
	 * The context is kept for the network check in hideIfOffline.
	 */
	protected Context context;
	/**
	 * Ad listener
	 */
	AdListener2 adListener;
	/**
	 * State for keeping the retry count;
	 */
	public boolean keepRetryCount = false;
	/**
	 * Whether the last load failed
	 */
	protected boolean loadFailed = false;
	/**
	 * Counts the immediate reloads in the current round, up to RETRY_TIMES; BannerWebListener
	 * resets it to 0 after a successful load.
	 */
	int retryCount = 0;
	/**
	 * Counts delayed rounds, up to DELAY_RETRY_TIMES; a successful load resets it unless
	 * keepRetryCount is true.
	 */
	int delayRetryCount = 0;
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initWebView attaches it.
	 */
	private WebViewLoadingListener webViewListener = new BannerWebListener(this);
	/**
	 * Internal user-interface implementation container.
	 */
	protected CommandParseWebView webView;
	
	/**
	 * Caching and the loading listener are set, then the layout params are applied, before the web
	 * view is added as a child.
	 */
	private void initWebView() {
        webView = new CommandParseWebView(this);
        webView.enableCache();
        webView.setWebViewLoadingListener(webViewListener);
        layoutWebView();
        this.addView(webView);
	}
	
	/**
	 * The web view fills the banner in both directions and is centred in it.
	 */
	private void layoutWebView() {
        webView.disableWebviewScroll(false);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        webView.setLayoutParams(layoutParams);
	}
	
	public BannerAd(Context context) {
		super(context);
		this.context = context;
		initWebView();
	}

	public BannerAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initWebView();
	}

	public BannerAd(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initWebView();
	}

	/**
	 * The banner is hidden only when there is no network. loadFailed is cleared so that
	 * BannerWebListener reports the next completed page again instead of returning early.
	 */
	protected void hideIfOffline() {
		if (!AppUtils.isNetworkConnected(context)) {
			this.setVisibility(View.INVISIBLE);
		}
		loadFailed = false;
	}

	protected void retryAfterDelay(long delay) {
		onCleanup();
	}

	/**
	 * load banner ads by post
	 * 
	 * @param url
	 * @param postData
	 */
	protected void postData(String url, String postData) {
		WSLog.v("Webview postURL:" + url + " with parameters:" + postData);
		try {
			byte[] data = EncodingUtils.getBytes(postData, "BASE64");
			webView.postUrl(url, data);
		} catch (Exception ex) {
			WSLog.e("Load banner error", ex);
		}
	}

	/**
	 * Example with load true: the first three failures each reload, taking retryCount to 1, 2 and
	 * 3. The fourth resets retryCount to 0, sets delayRetryCount to 1, calls retryAfterDelay and
	 * notifies the listener, which starts a new round of three quick reloads. After 20 delayed
	 * rounds, failures only notify the listener. With load false, the quick-reload branch is
	 * skipped.
	 */
	protected void handleLoadFailure(boolean load) {
		if (load && retryCount < RETRY_TIMES) {
			retryCount++;
			reload();
		} else if (delayRetryCount < DELAY_RETRY_TIMES) {
			retryCount = 0;
			delayRetryCount++;
			retryAfterDelay(DELAY_RETRY_INTERVAL);
			if (adListener != null) {
				adListener.onAdFailed();
			}
		} else if (adListener != null) {
			adListener.onAdFailed();
		}
	}

	/**
	 * actual method for reload ad resource
	 */
	protected void reload() {
		onCleanup();
	}

	protected void loadUrl(final String url) {
		try {
			webView.loadUrl(url);
		} catch (Exception ex) {
			WSLog.w("LoadURL exception", ex);
		}
	}

	protected void onCleanup() {
	}

	/**
	 * onCleanup runs first. The web view is then detached, emptied and destroyed, and any
	 * exception is logged rather than thrown.
	 */
	public void destroy() {
		onCleanup();
		if (webView != null) {
			synchronized (webView) {
				if (webView != null) {
					try {
						this.removeView(webView);
						webView.removeAllViews();
						webView.destroy();
					} catch (Exception ex) {
						WSLog.w("CommandParseWebView destroyed exception", ex);
					}

				}
			}
		}
	}
	

	/**
	 * This may be null; every use checks for null before calling it.
	 */
	protected void setAdListener(AdListener2 adListener) {
		this.adListener = adListener;
	}
	
	/**
	 * Hook for pausing the ad; empty by default.
	 * */
	public void pause() {
	}

	/**
	 * Hook for resuming the ad; empty by default.
	 * */
	public void resume() {
	}
}
