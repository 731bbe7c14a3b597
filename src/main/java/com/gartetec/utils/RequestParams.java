/*
 * Keeps form fields in insertion order through a LinkedHashMap; putting an existing key replaces
 * its value but keeps its first position.
 */
package com.gartetec.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form fields for an HttpClient request, sent url-encoded in the order they were put.
 */
public class RequestParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	String toFormBody() throws UnsupportedEncodingException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}
		return body.toString();
	}
}
