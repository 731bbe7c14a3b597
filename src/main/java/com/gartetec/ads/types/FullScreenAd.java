/*
 * Abstract full-screen container that stacks a toolbar at the bottom, a web view above it, a close
 * button at the top right and a centred progress bar. initLayout must create the toolbar before
 * the web view, which is placed ABOVE id 11, and the web view before the progress bar, which
 * attaches its chrome client and loading listener to it. All extras start hidden on a black
 * background. Package helpers read its package-level fields: ToolBarListener moves through web
 * history, FullScreenWebListener updates toolbar buttons and starts the close timer,
 * ProgressAdapter shows progress, and CloseClickListener and DurationCloser finish a WSAdActivity
 * host.
 */
package com.gartetec.ads.types;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gartetec.ads.buttons.AdResources;
import com.gartetec.ads.buttons.ButtonType;
import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.model.Range;
import com.gartetec.ads.units.ProgressBarWebChromeClient;
import com.gartetec.ads.views.ButtonListener;
import com.gartetec.ads.views.CommandParseWebView;
import com.gartetec.ads.views.TextProgressBar;
import com.gartetec.ads.views.ToolBar;
import com.gartetec.ads.views.WebViewLoadingListener;
import com.gartetec.utils.AppUtils;

/**
 * Base class for all full screen ads.
 */
public abstract class FullScreenAd extends RelativeLayout {
	protected Context context;
	/**
	 * The time in milliseconds before the ad closes itself, passed to postDelayed. The value 0
	 * means no timer is scheduled.
	 */
	protected int duration = 0;
	/**
	 * Set on the first change from visible to hidden, and not reset by any code here.
	 * DurationCloser skips closing once it is set.
	 */
	protected boolean wasHidden = false;
	protected boolean visible = true;
	/**
	 * When true, the ad finishes its WSAdActivity host on becoming visible again after being
	 * hidden.
	 */
	private boolean closeOnBackground = false;
	protected ImageView closeButton;
	private ButtonListener toolBarListener = new ToolBarListener(this);
	protected CommandParseWebView webView;
	protected WebViewLoadingListener webViewListener = new FullScreenWebListener(this);

	ToolBar toolBar;
	TextProgressBar progressBar;
	private int toolBarHeight;
	private Range screenSize;

	private void initLayout() {
		initToolBar();
		initWebView();
		initCloseButton();
		initProgressBar();

		setProgressBarVisibility(false);
		setToolBarVisibility(false);
		setCloseButtonVisibility(false);
		setTransparent(false);
	}

	private void initToolBar() {
        toolBar = new ToolBar(context);
        // Id 11 is the anchor that initWebView uses with ABOVE, so the two values must change
        // together.
        toolBar.setId(11);
        toolBar.setVisibility(View.GONE);
        screenSize = AppUtils.getScreenSize(context);
        // The height is a fixed fraction of screenSize.getLower(). For example, a value of 1080
        // gives 0.12037037312984467 × 1080 ≈ 130.0, which becomes 130 px.
        toolBarHeight = (int) (0.12037037312984467 * screenSize.getLower());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, toolBarHeight);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        toolBar.setLayoutParams(layoutParams);
        toolBar.setOnButtonClickListener(toolBarListener);
        toolBar.enableReloadButton();
        this.addView(toolBar);
	}

	private void initCloseButton() {
        closeButton = new ImageView(context);
        closeButton.setVisibility(View.GONE);
        closeButton.setImageDrawable(AdResources.getInstance().getDrawable(context, ButtonType.GENERIC_CLOSE_BUTTON));
        // The button is a 27dp square, placed 10dp from the top and right edges.
        LayoutParams layoutParams = new LayoutParams((int) AppUtils.dpToPx(27.0f, context),
                								     (int) AppUtils.dpToPx(27.0f, context));
        layoutParams.setMargins(0, (int) AppUtils.dpToPx(10.0f, context), (int) AppUtils.dpToPx(10.0f, context), 0);
        layoutParams.addRule(ALIGN_PARENT_TOP);
        layoutParams.addRule(ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(layoutParams);
        closeButton.setOnClickListener(new CloseClickListener(this));
        this.addView(closeButton);
	}

	private void initWebView() {
		webView = new CommandParseWebView(this);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        // Aligned to the top and placed above the toolbar, the web view fills the space between
        // them, or the whole view when the toolbar has zero height.
        layoutParams.addRule(RelativeLayout.ABOVE, 11);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.addView(webView, layoutParams);
	}

	private void initProgressBar() {
		progressBar = new TextProgressBar(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        this.addView(progressBar, layoutParams);

        ProgressBarWebChromeClient client = new ProgressBarWebChromeClient();
        client.setProgressListener(new ProgressAdapter(this));
        webView.setWebChromeClient(client);
        // This uses webViewListener, which a field initializer creates before any constructor body
        // runs.
        webView.setWebViewLoadingListener(webViewListener);
	}

	public FullScreenAd(Context context) {
		super(context);
		this.context = context;
		initLayout();
	}

	public FullScreenAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
	}

	public FullScreenAd(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initLayout();
	}

	/**
	 * Each call schedules a separate DurationCloser, and earlier ones stay pending. new Handler()
	 * binds to the calling thread's Looper, so the call must come from a thread that has one, such
	 * as the main thread.
	 */
	final void setDurationToClose(final int timeSpan) {
		Handler handler = new Handler();
		handler.postDelayed(new DurationCloser(this), timeSpan);
	}

	/**
	 * @param visible		 Indicates the visibility of progress bar
	 */
	private void setProgressBarVisibility(boolean visible) {
		if (visible) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * The web view is detached, emptied and destroyed, and any exception is logged rather than
	 * thrown.
	 */
	public void destroy() {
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

	public void loadURL(String url) {
		webView.loadUrl(url);
	}

	/**
	 * Example: the view goes visible, then hidden, so wasHidden becomes true and visible becomes
	 * false. When it is shown again, visible becomes true, and if closeOnBackground is set and the
	 * context is a WSAdActivity, that activity is finished.
	 */
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			visible = true;
			if (wasHidden && closeOnBackground && (context instanceof WSAdActivity)) {
				((Activity) context).finish();
			}
		} else {
			// Only a change from visible to hidden sets wasHidden; repeated hide events leave it
			// as it is.
			if (visible) {
				wasHidden = true;
			}
			visible = false;
		}
	}

	// Visibility Setters
	public void setCloseButtonVisibility(boolean visible) {
		if (visible) {
			closeButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.GONE);
		}
	}

	protected void setCloseWhenBringToBackground(boolean closeWhenBringToBackground) {
		closeOnBackground = closeWhenBringToBackground;
	}

	// Duration
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setToolBarVisibility(boolean visible) {
		if (visible) {
			// Showing the toolbar restores the height computed in initToolBar.
			LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, toolBarHeight);
			layoutParams.addRule(ALIGN_PARENT_BOTTOM);
			toolBar.setLayoutParams(layoutParams);
			toolBar.setVisibility(View.VISIBLE);
		} else {
			// Hide buffer
			LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0);
			layoutParams.addRule(ALIGN_PARENT_BOTTOM);
			toolBar.setLayoutParams(layoutParams);
			toolBar.setVisibility(View.GONE);
		}
	}

	/**
	 * The container and the web view always get the same background, either transparent or black.
	 */
	public void setTransparent(boolean transparent) {
		if (transparent) {
			this.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		} else {
			this.setBackgroundColor(android.graphics.Color.BLACK);
			webView.setBackgroundColor(android.graphics.Color.BLACK);
		}
	}
}
