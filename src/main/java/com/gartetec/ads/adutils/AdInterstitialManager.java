/*
 * Manages interstitial ad web views, keyed by an integer id, in one shared instance. loadAd builds
 * a ProgressBarWebView sized by the Bundle's "mode" and starts loading a URL. It then wraps the
 * view and the Bundle in an AdHolder and stores it, releasing any earlier holder for the same id
 * first. A single AdLoadListener, set through setListener, hears when any of these views finishes
 * loading. recordImpression sends an encrypted impression and app id pair to the configured
 * server's record endpoint and only logs the outcome. releaseHolder destroys a holder's web view
 * unless it is flagged destroyed, and always drops it from the map.
 */
package com.gartetec.ads.adutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.gartetec.ads.AdSettings;
import com.gartetec.ads.views.ProgressBarWebView;
import com.gartetec.utils.AppUtils;
import com.gartetec.utils.AsyncResponseHandler;
import com.gartetec.utils.HttpClient;
import com.gartetec.utils.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class AdInterstitialManager {

    //views
    @SuppressLint("UseSparseArrays")
    private Map holders = new HashMap<>();
    /**
     * One listener shared by all loads. The completion callback reads this field when loading
     * ends, so it notifies whichever listener is set at that moment, not the one set when loadAd
     * ran.
     */
    AdLoadListener listener;

    //instance
    private static volatile AdInterstitialManager instance = null;

    //url
    private static String recordUrl;


    static {
        // The alternate encoded value replaces the default when AdSettings.useAlternateUrl() is
        // true. Both are decoded with StringDecoder's static key as it stands when this class is
        // first loaded.
        recordUrl = StringDecoder.decodeString(
                "WURARA4XHUFYW1pRFkVQSUdAW0pfH1NbWRtTV0NeUVgbTgAeWVpAUUpBRVlAXVVUHUNVV1tGXFdD");
        if (AdSettings.useAlternateUrl()) {
            recordUrl = StringDecoder.decodeString(
                    "WURARA4XHQcFGkNVQUFcX1ZdGltdXB9fUUZWV10fQgYbUVxFVUZHQFFGWFFYG0ZdUV5CUFFG");
        }
    }

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private AdInterstitialManager() {
    }

    public static AdInterstitialManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // class lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (AdInterstitialManager.class) {
                if (instance == null) {
                    instance = new AdInterstitialManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for an id never loaded, an id already released, or an id whose load used mode
     * 0.
     */
    public AdHolder getHolder(int id) {
        return (AdHolder) holders.get(id);
    }

    //Methods
    public void loadAd(
            final Context context, final int id,
            final Bundle params) {
        final ProgressBarWebView webview = new ProgressBarWebView(context);
        // Mode 0, which is also the default when "mode" is absent, only logs and destroys the web
        // view. No web view is stored, so getHolder(id) stays null. Modes above 4 still load, with
        // no default size set and scrolling left enabled.
        final int mode = params.getInt("mode", 0);
        if (mode == 0) {
            WSLog.w("Get interstitial ad mode 0");
            webview.destroy();
        } else {
            boolean disableScroll = false;
            if (mode == 1) {
                // Width is 95% of the primary axis minus 10. Height takes 89.0625% of the primary
                // axis minus 10 and scales it by 86/550. For example, if the 0.890625 call gives
                // 330, the height is 320*86/550 ≈ 50.04, cast down to 50.
                webview.setJavaScriptInterfaceDefaultWebViewSize(
                        AppUtils.percentOfPrimaryAxisDp(context, 0.95) - 10,
                        (int) ((AppUtils.percentOfPrimaryAxisDp(
                                context, 0.890625) - 10) * 86.0 / 550.0)
                );

            } else if (mode == 2) {
                // Both sides are taken from the primary axis, each reduced by 10.
                webview.setJavaScriptInterfaceDefaultWebViewSize(
                        AppUtils.percentOfPrimaryAxisDp(context, 0.890625) - 10,
                        AppUtils.percentOfPrimaryAxisDp(context, 0.746875) - 10
                );
            } else if (mode == 3) {
                //全屏模式下禁用scroll
                webview.setJavaScriptInterfaceDefaultWebViewSize(
                        AppUtils.percentOfPrimaryAxisDp(context, 1.0),
                        AppUtils.percentOfSecondaryAxisDp(context, 1.0)
                );
                disableScroll = true;
            } else if (mode == 4) {
                //半屏模式下禁用scroll
                webview.setJavaScriptInterfaceDefaultWebViewSize(
                        AppUtils.percentOfPrimaryAxisDp(context, 0.95) - 10,
                        AppUtils.percentOfSecondaryAxisDp(context, 0.5));
                disableScroll = true;
            }

            // Runs for every nonzero mode. Modes 1, 2 and any mode above 4 pass false here, so
            // scrolling stays enabled for them.
            webview.disableWebviewScroll(disableScroll);
            // Only completion is forwarded. Progress updates are ignored.
            webview.setProgressBarLoadingListener(new ProgressBarWebView.ProgressBarLoadingListener() {
                @Override
                public void onLoadingComplete() {
                    // Guards against loads started before setListener was called, or after it was
                    // given null.
                    if (listener != null) {
                        listener.onLoaded();
                    }
                }

                @Override
                public void onLoadingProgress(int progress) {

                }
            });
            // When the Bundle holds no "url" string, the literal "123" is loaded instead.
            if (params.getString("url") != null) {
                webview.loadURL(params.getString("url"));
            } else {
                webview.loadURL("123");
            }
            AdHolder holder = new AdHolder(this);
            holder.setParams(params);
            holder.setWebView(webview);
            // Releasing first destroys the replaced web view, unless it is flagged destroyed,
            // rather than just dropping it from the map.
            if (holders.get(id) != null) {
                releaseHolder(id);
            }
            holders.put(id, holder);
            WSLog.v("Interstitial ad map size: " + holders.size());
        }

    }

    /**
     * Replaces the single shared listener. Passing null stops all load callbacks.
     */
    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void recordImpression(String appId, String impressionId) {
        WSLog.v("Send interstitial ad record request");
        RequestParams requestParams = new RequestParams();
        // A null impressionId or appId is formatted as the text "null". The pair goes through the same
        // encryptParam transform as the target info URLs and is sent as the single "wsinfo" field.
        String params = String.format("%s=%s&%s=%s", "impression_id", impressionId, "appid", appId);

        params = AdCommandRouter.getInstance().encryptParam(params);
        requestParams.put("wsinfo", params);

        HttpClient client = new HttpClient();
        // The ad server's address is a setting, so the record goes to the configured server.
        client.send(AdSettings.getServerAddress() + "/record", requestParams, new AsyncResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // Only a JSON body whose "success" value reads as "true" counts as recorded.
                // Anything else, including unparsable content, ends in the failure log. Nothing is
                // retried or reported back to the caller.
                try {
                    JSONObject response = new JSONObject(content);
                    if (response.has("success") &&
                            response.getString("success").equals("true")) {
                        WSLog.v("Record interstitial ad succeed");
                        return;
                    }
                } catch (Exception e) {
                    WSLog.v("Record interstitial ad failed");
                }
                WSLog.v("Record interstitial ad failed");
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Transport errors are only logged.
                WSLog.v("Record interstitial ad failed");
            }
        });

    }

    /**
     * Does nothing for an unknown id. A holder flagged through setDestroyed(true) keeps its web
     * view untouched, but is still removed from the map.
     */
    public void releaseHolder(int id) {
        AdHolder holder = (AdHolder) holders.get(id);
        if (holder != null) {
            if (!holder.isDestroyed()) {
                holder.getWebView().destroy();
            }
            holders.remove(id);
        }
    }

    //Inner classes
    public static class AdHolder {
        /**
         * Holds the same Bundle reference passed to loadAd. setParams assigns it directly.
         */
        Bundle params;
        ProgressBarWebView webView;
        boolean destroyed;
        final AdInterstitialManager owner;

        public AdHolder(AdInterstitialManager owner) {
            this.owner = owner;
            this.destroyed = false;
        }

        //Getters & Setters
        public ProgressBarWebView getWebView() {
            return webView;
        }

        public void setParams(Bundle params) {
            this.params = params;
        }

        public void setWebView(ProgressBarWebView webView) {
            this.webView = webView;
        }

        public void setDestroyed(boolean destroyed) {
            this.destroyed = destroyed;
        }

        public Bundle getParams() {
            return params;
        }

        public boolean isDestroyed() {
            return destroyed;
        }
    }

    /**
     * Called with no id, so a listener cannot tell which holder finished loading.
     */
    public interface AdLoadListener {
        public void onLoaded();
    }

}
