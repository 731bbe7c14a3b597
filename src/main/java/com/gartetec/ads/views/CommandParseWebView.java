/*
 * Hosts ad content in a WebView. The constructor attaches a CommandParseWebViewClient built from
 * the given view, turns on JavaScript and wide-viewport settings, and exposes a
 * WSJavaScriptInterface to page scripts under the name "WSJavaScriptInterface". Page events from
 * the client pass through clientListener to an optional WebViewLoadingListener. Caching is opt-in
 * through enableCache, which turns on DOM and app caches, schedules a two-day wipe and swaps in a
 * chrome client that raises quotas and logs console output. destroy releases the script interface
 * before the WebView itself.
 */
package com.gartetec.ads.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.gartetec.ads.AdSettings;
import com.gartetec.ads.adutils.AdPrefStore;
import com.gartetec.ads.adutils.WSJavaScriptInterface;
import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.units.CommandParseWebViewClient;
import com.gartetec.utils.AppUtils;

import java.io.File;
import java.net.URI;
import java.util.Date;
import java.util.List;

public class CommandParseWebView extends WebView {
	private WSJavaScriptInterface javaScriptInterface;
	/**
	 * Stays null until setWebViewLoadingListener is called, and page events are dropped while it
	 * is null.
	 */
	WebViewLoadingListener loadingListener;
	/**
	 * Context of the view passed to the constructor, used for preferences, the cache directory and
	 * database deletion.
	 */
	Context context;
	
	public CommandParseWebView(View relativeLayout) {
		super(relativeLayout.getContext());
		// Field initializers run before the constructor body, so clientListener is already
		// non-null when init hands it to the client.
		init(relativeLayout);
	}
	
	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
	private void configureSettings() {
		this.setBackgroundColor(Color.BLACK);
		WebSettings settings = this.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setLoadsImagesAutomatically(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
	}
	
	private void init(View relativeLayout) {
		this.context = relativeLayout.getContext();
		this.setCommandParserClient(relativeLayout);
		this.configureSettings();
		
		this.setupJavaScriptInterface();
		
	}
	
	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
	private void setupJavaScriptInterface() {
		
		// Created once here, so destroy and setJavaScriptInterfaceDefaultWebViewSize can always
		// dereference it.
		javaScriptInterface = new WSJavaScriptInterface(this.getContext(), this);
		// expose the object to javascript for invocation
		addJavascriptInterface(javaScriptInterface, "WSJavaScriptInterface");
		
	}
	
	/**
	 * new Handler() binds to the calling thread's Looper, so enableCache must be called on a
	 * thread that has one, normally the UI thread.
	 */
	private void scheduleCacheCheck() {
		// Clears the cached data once it is older than two days.
		
		(new Handler()).post(new Runnable() {
			@Override
			public void run() {
				AdPrefStore store = new AdPrefStore(context);
				// A stored 0 means no timestamp has been recorded yet, so the first run only saves
				// the current time and clears nothing.
				if (store.getLong("WSCache").compareTo(0L) == 0) {
					store.putLong("WSCache", new Date().getTime());
				} else {
					long cacheAge = new Date().getTime() - store.getLong("WSCache");
					// 172800000 ms is 48 hours; a stamp saved 50 hours ago gives 180000000, which
					// passes the check, resets the stamp and wipes the cache.
					if (cacheAge > 172800000L) {
						store.putLong("WSCache", new Date().getTime());
						clearCacheData();
					}
				}
			}
		});
	}
	
	public void enableCache() {
		
		
		this.scheduleCacheCheck();
		
		WebSettings settings = this.getSettings();
		settings.setDomStorageEnabled(true);
		// Sets an 8 MiB (8388608 byte) initial cap, which onReachedMaxAppCacheSize below raises on
		// demand.
		settings.setAppCacheMaxSize(8 * 1024 * 1024);
		String appCachePath = context.getCacheDir().getPath() + "/wsad";
		File file = new File(appCachePath);
		if (!file.exists()) {
			// mkdir creates only the final "wsad" level inside the app cache directory.
			file.mkdir();
		}
		settings.setAppCachePath(appCachePath);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		// Replaces the plain WebChromeClient set during init, so only views that call enableCache
		// get quota growth and console logging.
		this.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the space the cache asks for, so needing 10 MB yields a 20 MB
				// quota.
				quotaUpdater.updateQuota(requiredStorage * 2);
			}
			
			@Override
			public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
				quotaUpdater.updateQuota(estimatedSize * 2);
			}
			
			/**
			 * Report a JavaScript console message to the host application. The
			 * application should report any JavaScript <code>console.error</code>
			 * message as well as the ConsoleMessage.MessageLevel.Error level.
			 *
			 * @param consoleMessage the message object.
			 * @return <code>true</code> if the message is handled by the client.
			 */
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				if (AdSettings.isDebugEnabled()) {
					WSLog.d(consoleMessage.message() + " at " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
				}
				// Returning true marks every message as handled, whether or not debug logging
				// printed it.
				return true;
			}
		});
	}
	
	/**
	 * Removes the WebView database files by name, then the memory and disk cache, then the "wsad"
	 * app cache folder through AppUtils.
	 */
	final void clearCacheData() {
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
		this.clearCache(true);
		// Also delete the AppCache.
		
		AppUtils.clearCache(context, "wsad", -1);
	}
	
	private void setCommandParserClient(View relativeLayout) {
		CommandParseWebViewClient commandParseAdClient = new CommandParseWebViewClient(relativeLayout);
		commandParseAdClient.setLoadingListener(clientListener);
		this.setWebViewClient(commandParseAdClient);
		// A bare chrome client, kept until enableCache installs its own.
		this.setWebChromeClient(new WebChromeClient());
	}
	
	/**
	 * Reads loadingListener at call time, so a listener set or replaced after construction still
	 * receives later events.
	 */
	private CommandParseWebViewClient.LoadingListener clientListener = new CommandParseWebViewClient.LoadingListener() {
		@Override
		public void onLoadingCompleted(WebView webView, String url) {
			if (loadingListener != null) {
				loadingListener.onLoadingCompleted(webView, url);
			}
		}
		
		@Override
		public void onLoadingFailed(WebView webView, int errorCode, String description, String failingUrl) {
			if (loadingListener != null) {
				loadingListener.onLoadingFailed(webView, errorCode, description, failingUrl);
			}
		}
		
		@Override
		public void onLoadingStarted(WebView webView, String url, Bitmap favicon) {
			if (loadingListener != null) {
				loadingListener.onLoadingStarted(webView, url, favicon);
			}
		}
		
		@Override
		public boolean onShouldOverrideUrlLoading(URI uri, List args) {
			if (loadingListener != null) {
				return loadingListener.onShouldOverrideUrlLoading(uri, args);
			}
			// Without a listener every URL is reported as not overridden.
			return false;
		}
	};
	
	public void setWebViewLoadingListener(WebViewLoadingListener listener) {
		this.loadingListener = listener;
	}
	
	@Override
	public void destroy() {
		// Releases the script interface before the WebView is torn down.
		javaScriptInterface.destroy();
		super.destroy();
	}

	public void disableWebviewScroll(boolean enabled) {
		// Scrollbars are hidden for both values of the flag.
		this.setScrollbarFadingEnabled(true);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		// Passing true adds no listener and leaves in place any touch listener installed by an
		// earlier call with false.
		if (!enabled) {
			this.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Consumes only drag moves, so the page cannot scroll while taps, which arrive
					// as down and up events, still reach it.
					return event.getAction() == MotionEvent.ACTION_MOVE;
				}
			});
		}
	}

	public void setJavaScriptInterfaceDefaultWebViewSize(int width, int height) {
		javaScriptInterface.setDefaultWebViewSize(width, height);
	}
}
