/*
 * Stacks a command-parsing web view that fills the layout with a text progress bar centred over
 * it. A chrome client reports page progress: each update shows the bar, sets its value and
 * forwards it to the optional loading listener, and completion hides the bar and notifies that
 * listener. The view starts with the bar hidden and a black background. destroy() removes and
 * destroys the web view and clears the field, after which the methods that delegate to webView
 * cannot be used.
 */
package com.gartetec.ads.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.units.ProgressBarWebChromeClient;
import com.gartetec.ads.units.ProgressBarWebChromeClient.ProgressListener;

/**
 * The layout contains a WebView and a progress bar at center of the
 * WebView.
 * 
 */
public class ProgressBarWebView extends RelativeLayout {

	protected CommandParseWebView webView;
	TextProgressBar progressBar;
	ProgressBarLoadingListener loadingListener;

	public ProgressBarWebView(Context context) {
		super(context);
		initViews(context);

	}

	public ProgressBarWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);

	}

	public ProgressBarWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		initWebView(context);
		initProgressBarView(context);
		// The bar starts hidden, and the first progress callback makes it visible again.
		setProgressBarVisibility(false);
		setTransparent(false);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(Context context) {
		// The web view receives this layout rather than a context, and is added at full size
		// before the progress bar so the bar draws on top.
		webView = new CommandParseWebView(this);
		webView.enableCache();
		LayoutParams params =  new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(webView, params);

	}

	private void initProgressBarView(Context context) {
		progressBar = new TextProgressBar(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(progressBar, params);
		ProgressBarWebChromeClient chrome = new ProgressBarWebChromeClient();
		chrome.setProgressListener(new ProgressListener() {
			
			@Override
			public void onProgressUpdate(int progress) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(progress);
				// The listener is optional; progress still updates the bar when none is set.
				if(loadingListener != null){
					loadingListener.onLoadingProgress(progress);
				}
			}
			
			@Override
			public void onCompleted() {
				progressBar.setVisibility(View.GONE);
				if(loadingListener != null){
					loadingListener.onLoadingComplete();
				}
			}
		});
		webView.setWebChromeClient(chrome);
	}

	private void setTransparent(boolean isTransparent){
		if(isTransparent){
			setBackgroundColor(Color.TRANSPARENT);
			webView.setBackgroundColor(Color.TRANSPARENT);
		}else{
			setBackgroundColor(Color.BLACK);
			webView.setBackgroundColor(Color.BLACK);
		}
	}
	
	public void destroy() {
		if(webView != null){
			// The field is checked again inside the lock, so a second caller that waited finds it
			// null and does nothing. Any failure during teardown is logged rather than thrown.
			synchronized (webView) {
				if(webView != null){
					try{
						removeView(webView);
						webView.removeAllViews();
						webView.destroy();
						webView =null;
					}catch(Exception e){
						WSLog.w("ProgressBarWebView destroyed exception", e);
					}
				}
			}
		}
		
	}

	public void disableWebviewScroll(boolean enabled) {
		webView.disableWebviewScroll(enabled);
	}

	public void loadURL(String url) {
		WSLog.v("Progress bar webview load url: " + url);
		webView.loadUrl(url);
	}

	public void setJavaScriptInterfaceDefaultWebViewSize(int w, int h) {
		webView.setJavaScriptInterfaceDefaultWebViewSize(w, h);
	}

	/**
	 * Only one listener is kept; a new call replaces the previous one.
	 */
	public void setProgressBarLoadingListener(ProgressBarLoadingListener listener){
		loadingListener = listener;
	}
	
	public void setProgressBarVisibility(boolean visible){
		if(visible){
			progressBar.setVisibility(View.VISIBLE);
		}else{
			progressBar.setVisibility(View.GONE);
		}
		
	}
	
	public void setWebViewLoadingListener(WebViewLoadingListener listener){
		webView.setWebViewLoadingListener(listener);
	}
	
	public interface ProgressBarLoadingListener{
		public void onLoadingProgress(int progress);
		public void onLoadingComplete();
	}
}
