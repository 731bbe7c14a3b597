/*
 * Fixed "wsinfo" pair that replaceWsinfo puts into the command list in place of the original,
 * holding the padded value.
 */
package com.gartetec.ads.adutils;

import org.apache.http.NameValuePair;

class WsInfoValuePair implements NameValuePair{
	final AdCommandRouter router;
	final String value;
	
	WsInfoValuePair(AdCommandRouter router, String value){
		this.router = router;
		this.value = value;
	}
	@Override
	public String getName() {
		return "wsinfo";
	}

	@Override
	public String getValue() {
		return this.value;
	}
	
}
