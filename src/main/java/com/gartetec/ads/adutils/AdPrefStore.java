package com.gartetec.ads.adutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the private "WSAdSharePref" preferences. If opening them fails, prefs stays null and every
 * method logs instead of throwing.
 */
public class AdPrefStore {

    private SharedPreferences prefs;

    /**
     * Construct an AdPrefStore class.
     *
     * @param context the context used to open the shared preferences
     */
    public AdPrefStore(Context context) {
        try {
            prefs = context.getSharedPreferences("WSAdSharePref", Context.MODE_PRIVATE);
        } catch (Exception e) {
            WSLog.e("initalize WSAd shared data exception occurred!", e);
        }
    }

    /**
     * get a string value which aligned to the key.
     *
     * @param key the name used to get a particular string value
     * @return the string value aligned to the key, or empty string if
     * failed to get the value or the key not exists.
     */
    public String getString(String key) {
        // Callers get "" for a missing key, a non-string value or unavailable preferences. They
        // cannot tell these cases apart.
        String result = "";
        if (prefs != null) {
            try {
                result = prefs.getString(key, "");
            } catch (ClassCastException cce) {
                WSLog.e("ClassCastException occurred during WSAd Data getting", cce);
            }
        } else {
            WSLog.e("Failed to get WSAd Data.");
        }
        return result;
    }

    /**
     * set a long value which aligned to the key.
     *
     * @param key the name used to set a particular long value
     * @param value the long value to be bound to the key
     */
    public void putLong(String key, long value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            // apply() updates the in-memory values at once and writes to disk in the background. A
            // later getLong sees the value immediately, but a crash right after may lose it.
            editor.apply();
        } else {
            WSLog.e("Failed to set WSAd Data.");
        }
    }

    /**
     * set a string value which aligned to the key.
     * the setting is apply method, so it will work in Asyncronous way.
     *
     * @param key the name used to set a particular string value
     * @param value the string value to be bound to the key
     */
    public void putString(String key, String value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        } else {
            WSLog.e("Failed to set WSAd Data.");
        }
    }

    /**
     * get a long value which aligned to the key.
     *
     * @param key the name used to get a particular long value
     * @return the long value aligned to the key, or 0 if
     * failed to get the value or the key not exists.
     */
    public Long getLong(String key) {
        // Never returns null. A stored 0 looks the same as a missing key.
        Long res = 0L;
        if (prefs != null) {
            try {
                res = prefs.getLong(key, 0);
            } catch (ClassCastException cce) {
                WSLog.e("ClassCastException occurred during WSAd Data getting", cce);
            }
        } else {
            WSLog.e("Failed to get WSAd Data.");
        }
        return res;
    }

    /**
     * remove the key and its value from shared preference file.
     *
     * @param key the name used to identify a particular string value
     */
    public void remove(String key) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        } else {
            WSLog.e("Failed to remove WSAd Data.");
        }

    }
}
