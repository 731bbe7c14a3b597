/* Stand-in for the TWM ad network's listener interface (no registry serves it); see TWMAd. */
package com.taiwanmobile.pt.adp.view;

public interface TWMAdViewListener {
	void onDismissScreen(TWMAd ad);

	void onFailedToReceiveAd(TWMAd ad, TWMAdRequest.ErrorCode errorCode);

	void onLeaveApplication(TWMAd ad);

	void onPresentScreen(TWMAd ad);

	void onReceiveAd(TWMAd ad);
}
