/* Stand-in for the Pelvarix ad network's listener interface (no registry serves it); see PelvarixAd. */
package com.pelvarix.ads;

public interface PelvarixAdListener {
	void onPelvarixDismissScreen(PelvarixAd ad);

	void onPelvarixFailedToReceiveAd(PelvarixAd ad, PelvarixAdRequest.PelvarixErrorCode errorCode);

	void onPelvarixLeaveApplication(PelvarixAd ad);

	void onPelvarixPresentScreen(PelvarixAd ad);

	void onPelvarixReceiveAd(PelvarixAd ad);
}
