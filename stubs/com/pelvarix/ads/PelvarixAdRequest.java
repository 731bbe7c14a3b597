/* Stand-in for the Pelvarix ad network's request (no registry serves it); see PelvarixAd. */
package com.pelvarix.ads;

public class PelvarixAdRequest {
	public enum PelvarixErrorCode {
		NO_FILL
	}
}
