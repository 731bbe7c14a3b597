/* Stand-in for the TWM ad network's request (no registry serves it); see TWMAd. */
package com.taiwanmobile.pt.adp.view;

public class TWMAdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}
