/*
 * Pair named "wsinfo" whose value is read from json's "wsinfo" string on every call. If that key
 * is missing or unreadable, a warning is logged and null is returned.
 */
package com.gartetec.ads.adutils;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class WsInfoCommandPair implements NameValuePair {
	JSONObject json;

	@Override
	public String getName() {
		return "wsinfo";
	}

	@Override
	public String getValue() {
		String value = null;
		try {
			value = json.getString("wsinfo");
		} catch (JSONException e) {
			WSLog.w("Parse command JSONException");
		}
		return value;
	}
}
