/*
 * Sentinel pair that findWsinfoParam appends; its name is never "wsinfo", so the search ends
 * without a match when the caller's list has no wsinfo pair.
 */
package com.gartetec.ads.adutils;

import org.apache.http.NameValuePair;

class NoWsInfoPair implements NameValuePair {
	final AdCommandRouter router;
	
	NoWsInfoPair(AdCommandRouter router){
		this.router = router;
	};

	@Override
	public String getName() {
		return "error";
	}

	@Override
	public String getValue() {
		return "no_wsinfo";
	}
}
