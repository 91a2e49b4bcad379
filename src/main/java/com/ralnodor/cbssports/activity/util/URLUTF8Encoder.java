/*
 * A thin wrapper that percent-encodes a string for a query value; spaces become "+".
 */
package com.ralnodor.cbssports.activity.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes a query value as UTF-8 percent-encoding.
 */
public class URLUTF8Encoder {

	public static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this only satisfies the checked
			// signature.
			throw new RuntimeException(e);
		}
	}
}
