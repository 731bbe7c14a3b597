/*
 * Stand-in for the Pelvarix ad network's banner view, which no registry serves. The network is not
 * rebuilt: the view takes the banner's place in the layout, and every request tells its listener,
 * a second later on the main thread as the network would, that no ad was received.
 */
package com.pelvarix.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class PelvarixAd extends FrameLayout {
	/** How long the stand-in network takes to answer a request. */
	public static final long ANSWER_DELAY_MS = 1000;

	private PelvarixAdListener listener;

	public PelvarixAd(Context context, String adUnitId) {
		super(context);
	}

	public void setAdListener(PelvarixAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(PelvarixAdRequest request) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onPelvarixFailedToReceiveAd(PelvarixAd.this, PelvarixAdRequest.PelvarixErrorCode.NO_FILL);
			}
		}, ANSWER_DELAY_MS);
	}
}
