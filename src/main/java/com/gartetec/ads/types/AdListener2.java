package com.gartetec.ads.types;

import android.webkit.WebView;

import java.net.URI;
import java.util.List;

/**
 * Ad listener
 */
public interface AdListener2 {
	/**
	 * Called when page is loaded.
	 * @param webView	 WebView loaded
	 * @param url 		 URL page loaded
	 */
    public abstract void onPageLoaded(WebView webView, String url);
    
    /**
     * Called when ad failed to load.
     */
    public abstract void onAdFailed();
    
    /**
     * Called when URL is to be loaded.
     * @param uri			 URI to be loaded
     * @param paramsList	 List of parameters
     * @return 				 true to cancel the loading.
     */
    public boolean shouldOverrideUrl(URI uri, List paramsList);
}
