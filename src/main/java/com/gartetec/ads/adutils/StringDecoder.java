/*
 * Turns Base64 text into plain strings with StringCodec, using a password derived from an integer
 * offset. decodeString computes that offset from the static key, which starts at 0 and becomes -1
 * after resetKey, so the password changes once resetKey runs. decodeWithDefaultKey goes the other
 * way: it XORs its input with a decoded key and Base64-encodes the result.
 */
package com.gartetec.ads.adutils;

import com.gartetec.utils.StringCodec;

public class StringDecoder {
    private static int key = 0;

    public static String offsetToString(int offset) {
        return String.valueOf(offset - 4095);
    }

    public static String decodeString(String ec) {
        return decodeWithKey(ec, -1048577 * key);
    }

    public static String decodeWithKey(String src, int offset) {
        String content = null;
        String password = offsetToString(offset);
        // Returns null when decoding fails, and callers receive that null.
        try {
            content = StringCodec.encrypt(StringCodec.decodeBase64(src), password);
        } catch (Exception e) {
            WSLog.w("ec exception", e);
        }
        return content;
    }

    public static boolean resetKey() {
        key = -1;
        return true;
    }
    
    public static String decodeWithDefaultKey(String src) {
    	String key = "DG4ef0F6dH0JAU0LSABj";
    	key = StringDecoder.decodeString(key);
    	String result = "";
    	try {
    		result = StringCodec.xorCipher(src, key);
			result = StringCodec.encodeBase64(result);
		} catch (Exception e) {
            WSLog.w("ec exception", e);
		}
    	return result;
    }
}
