/*
 * WebViewClient that passes page start, finish and error to an optional LoadingListener and
 * decides for each navigation whether the WebView may load it. A URL is parsed into a URI and its
 * query pairs, AdCommandRouter's replaceWsinfo runs on the pairs, the listener is asked, and the
 * router is handed the pairs together with a flag for click-tracking paths. A true return keeps
 * the WebView from loading the URL.
 */
package com.gartetec.ads.units;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartetec.ads.adutils.AdCommandRouter;
import com.gartetec.ads.adutils.WSLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * @Description: webview client which custom url is supported
 */
public class CommandParseWebViewClient extends WebViewClient {

    /**
     * The loading listener
     */
    private LoadingListener loadingListener;
    /**
     * The host view, whose context and identity are passed to AdCommandRouter with each command.
     */
    private View view;


    public CommandParseWebViewClient(final View view) {
        this.view = view;
    }

    private boolean isOldCommand(final String url) {
        return url.startsWith("cmd://");
    }

    private boolean isClickUrl(final URI uri) {
        String path = uri.getPath();
        // An opaque URI such as tel: or mailto: has no path.
        if (path == null) {
            return false;
        }
        // Same pattern as the interstitial's click check: the whole path must match, ignoring
        // case.
        Pattern pattern = Pattern.compile("/kernel/v\\d+/[a-zA-Z0-9_-]+/clicker", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(path);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {

        if (loadingListener != null) {
            // The listener hears about each event before the base WebViewClient handles it.
            loadingListener.onLoadingCompleted(view, url);
        }

        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        if (loadingListener != null) {
            loadingListener.onLoadingStarted(view, url, favicon);
        }

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        if (loadingListener != null) {
            loadingListener.onLoadingFailed(view, errorCode, description, failingUrl);
        }

        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    public void setLoadingListener(final LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        WSLog.v("WebView load URL: " + url);

        if (isOldCommand(url)) {
            WSLog.v("Received old sdk command");
            return true;
        }

        URI uri;
        try {
            // The URL stays encoded here; each name and value is decoded once the query is split into pairs.
            uri = new URI(url);
        } catch (URISyntaxException e) {
            WSLog.w("Parse URI error", e);
            return false;
        }

        List<NameValuePair> nameValuePairs;
        try {
            nameValuePairs = URLEncodedUtils.parse(uri, "UTF-8");
        } catch (Exception e) {
            WSLog.e("WebViewClient parse URI error", e);
            return false;
        }

        // Runs before both the listener and the router receive the same list.
        AdCommandRouter.getInstance().replaceWsinfo(nameValuePairs);

        boolean result = false;
        if (loadingListener != null) {
            result = loadingListener.onShouldOverrideUrlLoading(uri, nameValuePairs);
        }

        // the command is dispatched even when the listener already handled the URL
        boolean commandResult = AdCommandRouter.getInstance().dispatchCommand(view.getContext(), view, webView.hashCode(), nameValuePairs, isClickUrl(uri), null);
        if (commandResult) {
            return true;
        }

        return result;
    }

    public interface LoadingListener {
        boolean onShouldOverrideUrlLoading(URI uri, List<NameValuePair> nameValuePairs);

        void onLoadingStarted(WebView webView, String url, Bitmap bitmap);

        void onLoadingFailed(WebView webView, int errorCode, String description, String failingUrl);

        void onLoadingCompleted(WebView webView, String url);
    }
}
