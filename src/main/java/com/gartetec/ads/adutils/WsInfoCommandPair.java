package com.gartetec.ads.adutils;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class WsInfoCommandPair implements NameValuePair {
	JSONObject json;

	@Override
	public String getName() {
		String name = null;
		try {
			name = json.getString("wsinfo");
		} catch (JSONException e) {
			WSLog.w("Parse command JSONException");
		}
		return name;
	}

	@Override
	public String getValue() {
		return "wsinfo";
	}
}
