/*
 * Stand-in for the TWM ad network's banner view, which no registry serves. The network is not
 * rebuilt: the view takes the banner's place in the layout, and every request tells its listener,
 * a second later on the main thread as the network would, that no ad was received.
 */
package com.taiwanmobile.pt.adp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class TWMAd extends FrameLayout {
	/** How long the stand-in network takes to answer a request. */
	public static final long ANSWER_DELAY_MS = 1000;

	private TWMAdViewListener listener;

	public TWMAd(Context context, String adUnitId) {
		super(context);
	}

	public void setAdListener(TWMAdViewListener listener) {
		this.listener = listener;
	}

	public void loadAd(TWMAdRequest request) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onFailedToReceiveAd(TWMAd.this, TWMAdRequest.ErrorCode.NO_FILL);
			}
		}, ANSWER_DELAY_MS);
	}
}
