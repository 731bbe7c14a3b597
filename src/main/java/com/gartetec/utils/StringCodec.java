/*
 * Converts strings to and from base64 over UTF-8 bytes with the URL_SAFE flag, and applies a
 * repeating-key XOR to text. encrypt simply calls xorCipher; because XOR with the same key undoes
 * itself, the same call also turns the output back into the input. addBase64Padding appends "="
 * characters so a base64 text's length becomes a multiple of four. Failures are logged and come
 * back as null or an empty string rather than as exceptions.
 */
package com.gartetec.utils;

import android.util.Base64;

import com.gartetec.ads.adutils.WSLog;

import java.io.UnsupportedEncodingException;

/** 
 * Class description: string codec utility
 * 
 */
public class StringCodec {

	/**
	 * Encode string using base64 method
	 * 
	 * @param originalText
	 *            original string to encode
	 * @return encoded string in base64
	 */
	public static String encodeBase64(String originalText) {
		byte[] textBytes = null;
		try {
			textBytes = originalText.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			WSLog.w("Exception occurred during parameter Encode", e);
		}
		// URL_SAFE uses "-" and "_" in place of "+" and "/". Without NO_WRAP, Android's encoder
		// also inserts line breaks and ends the output with a newline.
		return Base64.encodeToString(textBytes, Base64.URL_SAFE);
	}

	/**
	 * Encrypt or decrypt text with given key using xor cipher
	 * 
	 * @param inputText
	 *            text need to encrypt or decrypt
	 * @param inputKey
	 *            key used to encrypt or decrypt
	 * @return encrypted or decrypted text
	 */
	public static String xorCipher(final String inputText,
			final String inputKey) {
		String encryptedString = "";
		if (inputText != null && inputKey != null) {
			try {
				char key[] = inputKey.toCharArray();
				int keyLength = key.length;
				char cipherString[] = inputText.toCharArray();
				int textLength = cipherString.length;

				char encryptedChar[] = new char[textLength];
				// Each char is XORed with the key char at i modulo the key length, so with a
				// three-char key, index 4 uses key[1]. An empty key makes the modulo divide by
				// zero, and the catch turns that into an empty result.
				for (int i = 0; i < textLength; i++) {
					// i % keyLength get same key
					encryptedChar[i] = (char) (cipherString[i] ^ key[i
							% keyLength]);

				}
				encryptedString = new String(encryptedChar);
			} catch (Exception e) {
				WSLog.e("Encrypt Error occurred", e);

			}
		}
		// A null text or key, or any exception, gives an empty string.
		return encryptedString;
	}

	/**
	 * Decode base64 text to string
	 * 
	 * @param base64Text
	 *            text encoded in base64
	 * @return decoded string
	 */
	public static String decodeBase64(String base64Text) {
		String plainText = null;
		try {
			// The flag matches the encoder's URL_SAFE. Malformed or null input is logged, and null
			// is returned.
			plainText = new String(Base64.decode(base64Text, Base64.URL_SAFE),
					"UTF-8");
		} catch (Exception e) {
			WSLog.w("Exception occurred during parameter Decode", e);

		}
		return plainText;
	}

	/**
	 * Encrypt text with given key
	 * 
	 * @param text
	 *            text need to encrypt
	 * @param key
	 *            key used to encrypt
	 * @return encrypted text
	 */
	public static String encrypt(String text, String key) {
		return xorCipher(text, key);
	}

	/**
	 * Add extra character if string length is not match for base64 decoding
	 * 
	 * @param input
	 *            text to encode
	 * @return appended text
	 */
	public static String addBase64Padding(String input) {
		// Length 6 leaves a remainder of 2 and gets "==", length 7 gets "=", and a length that is
		// already a multiple of four is returned unchanged.
		int remainder = input.length() % 4;
		if (remainder != 0) {
			input = input + AppUtils.repeat("=", (4 - remainder) % 4);
		}
		return input;
	}
}
