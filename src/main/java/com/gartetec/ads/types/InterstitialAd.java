/*
 * Builds an interstitial ad as a RelativeLayout that holds a padded container, a
 * ProgressBarWebView inside it, and a close button whose position and image depend on the style
 * number. Every constructor stores its fields and then calls init, so style, countdown, url and
 * webView must be set before any layout work. Links in the page reach handleClick through the
 * loading listener; a link whose path matches the click pattern is reported over HTTP, with one
 * retry. The close button, and hiding the view and then showing it again, finish the host activity
 * only when it is a WSAdActivity.
 */
package com.gartetec.ads.types;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetec.ads.buttons.AdResources;
import com.gartetec.ads.buttons.ButtonType;
import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.views.WebViewLoadingListener;
import com.gartetec.ads.views.ProgressBarWebView;
import com.gartetec.utils.AppUtils;
import com.gartetec.utils.AsyncResponseHandler;
import com.gartetec.utils.HttpClient;
import com.gartetec.utils.RequestParams;

import java.net.URI;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

/**
 * @Description: interstitial ad base container
 */
public class InterstitialAd extends RelativeLayout {

    /**
     * Used to build every child view; closeActivity finishes it only when it is a WSAdActivity.
     */
    public Context context;
    protected ImageView closeButton;
    protected ProgressBarWebView webView;
    protected RelativeLayout container;
    /**
     * Set when the view is hidden after having been visible; the next change to VISIBLE then
     * schedules closeLater.
     */
    protected boolean closePending = false;
    protected boolean visible = false;
    /**
     * Loaded into the web view only when style is 3.
     */
    protected String url;
    /**
     * Seconds before the close button appears; zero or less adds the button at once, and the timer
     * decrements this field while it runs.
     */
    protected int countdown;
    /**
     * Styles 1 and 2 give a rounded, opaque panel with the close button pushed past its top-right
     * corner, 3 and 4 put the button just inside that corner, and any other value, including the
     * default 0, gives the button no alignment rules.
     */
    protected int style;
    protected String extraData;
    /**
     * webview load url listener
     */
    protected WebViewLoadingListener loadingListener = new WebViewLoadingListener() {
        @Override
        public void onLoadingFailed(final WebView webView, final int errorCode, final String description, final String failingUrl) {

        }

        @Override
        public void onLoadingCompleted(final WebView webView, final String url) {
        }

        @Override
        public void onLoadingStarted(final WebView webView, final String url, final Bitmap favicon) {
        }

        @Override
        public boolean onShouldOverrideUrlLoading(final URI uri, final List params) {
            return handleClick(uri, params);
        }
    };

    /**
     * No web view is supplied and style stays 0, so initWebView creates a new web view and loads
     * nothing.
     */
    public InterstitialAd(final Context context) {
        super(context);
        this.context = context;
        init();
    }

    public InterstitialAd(final Context context, final ProgressBarWebView webView, final int countdown) {
        super(context);
        this.context = context;
        this.webView = webView;
        this.countdown = countdown;
        init();
    }

    public InterstitialAd(final Context context, final ProgressBarWebView webView, final int countdown, final int style) {
        super(context);
        this.context = context;
        this.webView = webView;
        this.countdown = countdown;
        this.style = style;
        init();
    }

    public InterstitialAd(final Context context, final ProgressBarWebView webView, final int countdown, final int style, final String extraData) {
        super(context);
        this.context = context;
        this.webView = webView;
        this.countdown = countdown;
        this.style = style;
        this.extraData = extraData;
        init();
    }

    /**
     * The url is loaded only if style is 3; with any other style the created web view stays empty.
     */
    public InterstitialAd(final Context context, final String url, final int countdown, final int style) {
        super(context);
        this.context = context;
        this.countdown = countdown;
        this.url = url;
        this.style = style;
        init();
    }

    /**
     * Returns an oval of intrinsic size w by h filled with the colour; the countdown uses it as a
     * 14dp black circle behind its number.
     */
    public static ShapeDrawable drawCircle(final Context context, final int w, final int h, final int color) {

        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.setIntrinsicHeight(h);
        drawable.setIntrinsicWidth(w);
        drawable.getPaint().setColor(color);

        return drawable;

    }

    /**
     * initialize view
     */
    protected void init() {
        initLayout();
    }

    /**
     * Sends the click record; on failure it is sent once more when retry is set.
     */
    protected void sendClickRecord(final URI uri, final List<NameValuePair> params, final boolean retry) {
        RequestParams requestParams = new RequestParams();
        for (NameValuePair item : params) {
            requestParams.put(item.getName(), item.getValue());
        }

        HttpClient client = new HttpClient();
        // The response is only logged, so neither success nor failure changes the ad or the return
        // value of handleClick.
        client.send(AppUtils.formatUri(uri), requestParams, new AsyncResponseHandler() {

            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final String content) {
                WSLog.v("Click record request succeed");
            }

            @Override
            public void onFailure(final Throwable error, final String content) {
                if (retry) {
                    WSLog.d("Retry to record click record");
                    // The retry passes false, so a click is sent at most twice.
                    sendClickRecord(uri, params, false);
                }
                WSLog.v("Click record request failed");
            }
        });
    }

    protected boolean isClickUrl(final URI uri) {
        String path = uri.getPath();
        // An opaque URI such as tel: or mailto: has no path.
        if (path == null) {
            return false;
        }
        // matches() needs the whole path to fit, ignoring case, so "/kernel/v2/ab_1/clicker"
        // matches while "/kernel/v2/ab/clicker/x" and "/kernel/vx/ab/clicker" do not.
        Pattern pattern = Pattern.compile("/kernel/v\\d+/[a-zA-Z0-9_-]+/clicker", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(path);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    protected boolean handleClick(final URI uri, final List<NameValuePair> nameValuePairs) {
        boolean result = false;
        // A matching URL is recorded and reported as handled, so the caller may keep the web view
        // from loading it; any other URL returns false.
        if (isClickUrl(uri)) {
            recordClick(uri, nameValuePairs);
            result = true;
        }

        return result;
    }

    protected void initLayout() {
        container = new RelativeLayout(context);
        // The close button aligns to this id, so the container must exist before initCloseButton
        // runs.
        container.setId(100);
        centerContainer();
        int paddingOffset = (int) AppUtils.dpToPx(0, context);

        GradientDrawable gradientDrawable = new GradientDrawable();

        // setCornerRadius takes pixels, so the 8 is not scaled by density. Other styles get black
        // with alpha 0xE6 (about 90% opaque) and no padding.
        if (style == 1 || style == 2) {
            gradientDrawable.setCornerRadius(8f);
            paddingOffset = (int) AppUtils.dpToPx(5, context);
            gradientDrawable.setColor(0xFF201D1C);
        } else {
            gradientDrawable.setColor(0xE6000000);
        }

        container.setBackgroundDrawable(gradientDrawable);

        container.setPadding(paddingOffset, paddingOffset, paddingOffset, paddingOffset);

        addView(container);

        // Both calls read container: the button aligns to its id and the web view is added into
        // it.
        initCloseButton();
        initWebView();
    }

    protected void recordClick(final URI uri, final List<NameValuePair> nameValuePairs) {
        sendClickRecord(uri, nameValuePairs, true);
    }

    protected void centerContainer() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(params);
    }

    /**
     * A web view supplied to the constructor is reused, and a new one is created only when none
     * was given.
     */
    protected void initWebView() {
        if (webView == null) {
            webView = new ProgressBarWebView(context);
        }

        // Only style 3 disables scrolling and loads url; every other style loads nothing here.
        if (style == 3) {
            webView.disableWebviewScroll(true);
            webView.loadURL(url);
        } else {
            webView.disableWebviewScroll(false);
        }

        webView.setId(101);
        webView.setWebViewLoadingListener(loadingListener);
        layoutWebView();
        // Added last, after the listener and layout params are set.
        container.addView(webView);
    }

    public void destroy() {
        if (webView == null) {
            return;
        }
        // The second null check runs under the lock because another caller may have cleared the
        // field first. The view is removed from the container before it is destroyed, and a
        // failure is logged instead of thrown.
        synchronized (webView) {
            if (webView != null) {
                try {
                    container.removeView(webView);
                    webView.removeAllViews();
                    webView.destroy();
                    // With the field cleared, later calls return at the first check.
                    webView = null;
                } catch (Exception e) {
                    WSLog.w("Interstitial ad destroyed exception", e);
                }
            }
        }
    }

    protected void layoutWebView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
    }

    /**
     * Adds the close button, shown only after the countdown when one is set.
     */
    protected void initCloseButton() {

        closeButton = new ImageView(context);

        // A 25dp square that the countdown text also uses, so the number sits exactly where the
        // button will appear.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) AppUtils.dpToPx(25, context), (int) AppUtils.dpToPx(25, context));

        if (style == 1 || style == 2) {
            // The negative top and right margins move the button 7dp up and 12dp right of the
            // container's top-right corner, so it sits over the rounded edge.
            params.setMargins(0, -(int) AppUtils.dpToPx(7, context), -(int) AppUtils.dpToPx(12, context), 0);
            params.addRule(RelativeLayout.ALIGN_RIGHT, container.getId());
            params.addRule(RelativeLayout.ALIGN_TOP, container.getId());
            closeButton.setImageDrawable(AdResources.getInstance().getButtonDrawable(context, ButtonType.INTERSTITIAL_CLOSE_BUTTON));
        } else if (style == 3) {
            params.setMargins(0, (int) AppUtils.dpToPx(3, context), (int) AppUtils.dpToPx(4, context), 0);
            params.addRule(RelativeLayout.ALIGN_RIGHT, container.getId());
            params.addRule(RelativeLayout.ALIGN_TOP, container.getId());
            closeButton.setImageDrawable(AdResources.getInstance().getButtonDrawable(context, ButtonType.INTERSTITIAL_CLOSE_BUTTON));
        } else if (style == 4) {
            params.setMargins(0, (int) AppUtils.dpToPx(3, context), (int) AppUtils.dpToPx(4, context), 0);
            params.addRule(RelativeLayout.ALIGN_RIGHT, container.getId());
            params.addRule(RelativeLayout.ALIGN_TOP, container.getId());
            // Style 4 places the button like style 3 but uses the big close button image.
            closeButton.setImageDrawable(AdResources.getInstance().getButtonDrawable(context, ButtonType.INTERSTITIAL_BIG_CLOSE_BUTTON));
        }


        closeButton.setLayoutParams(params);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                closeActivity();
            }
        });

        if (countdown > 0) {
            final TextView textView = new TextView(context);

            textView.setLayoutParams(params);

            // setBackground exists only from API 16; older versions use setBackgroundDrawable with
            // the same circle.
            if (Build.VERSION.SDK_INT >= 16) {
                textView.setBackground(drawCircle(context, (int) AppUtils.dpToPx(14, context), (int) AppUtils.dpToPx(14, context), Color.BLACK));
                textView.setGravity(Gravity.CENTER);
            } else {
                textView.setBackgroundDrawable(drawCircle(context, (int) AppUtils.dpToPx(14, context), (int) AppUtils.dpToPx(14, context), Color.BLACK));
                textView.setGravity(Gravity.CENTER);
            }

            addView(textView);

            // Runs 1.2 s past the configured seconds with one-second ticks; for example, a
            // countdown of 5 runs 6200 ms.
            CountDownTimer countDownTimer = new CountDownTimer(countdown * 1000 + 1200, 1000) {

                @Override
                public void onTick(final long millisUntilFinished) {
                    // This shows the value and then decrements the field itself, so getCountdown
                    // reports the remaining count, not the configured one.
                    textView.setText(String.valueOf(countdown));
                    countdown--;
                }

                @Override
                public void onFinish() {
                    // The text is hidden in the same step, so this last value is never seen before
                    // the button replaces it.
                    textView.setText(String.valueOf(countdown));
                    textView.setVisibility(GONE);
                    // With a countdown, this is the only place the close button is added.
                    addView(closeButton);
                }
            };


            countDownTimer.start();
        } else {
            addView(closeButton);
        }
    }

    /**
     * close activity later
     */
    protected void closeLater() {
        // The Handler binds to the calling thread's looper, and the close runs 400 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeActivity();
            }
        }, 400);
    }

    /**
     * While the timer runs, this returns the remaining count rather than the configured one.
     */
    public int getCountdown() {
        return countdown;
    }

    /**
     * close activity
     */
    protected void closeActivity() {
        // With any other context, the tap does nothing.
        if (context instanceof WSAdActivity) {
            ((Activity) context).finish();
        }
    }

    @Override
    protected void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            visible = true;
            if (closePending) {
                closeLater();
            }
        } else {
            if (visible) {
                closePending = true;
            }
            visible = false;
        }
    }
}
