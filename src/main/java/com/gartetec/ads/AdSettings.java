/*
 * Static SDK settings that every class reads. The server base address comes from a system property
 * at class load and can be replaced later. The log level and the exception-hiding flag can be
 * changed at run time. The debug flag is a compile-time constant, so both debug getters always
 * return false, and the test-mode and alternate-URL checks also always return false.
 */
package com.gartetec.ads;

import android.util.Log;

/**
 * SDK-wide settings: logging, debug output and the ad server's address. The address is read from
 * the "gartetec.server" system property, or set with setServerAddress; by default it is a server on
 * this machine.
 */
public class AdSettings {
	/**
	 * Read once, when the class initializes; setting the property after that changes nothing
	 * unless setServerAddress is called.
	 */
	private static String serverAddress = System.getProperty("gartetec.server", "http://127.0.0.1:8080");
	/**
	 * Log.WARN by default, so verbose, debug and info messages are dropped until setLogLevel
	 * lowers it.
	 */
	private static int logLevel = Log.WARN;
	private static final boolean debug = false;
	private static boolean exceptionMessageHidden = false;

	/**
	 * The ad server's base address, for example "http://127.0.0.1:8080"; the banner, interstitial
	 * and record requests go to paths under it.
	 */
	public static String getServerAddress() {
		return serverAddress;
	}

	public static void setServerAddress(String address) {
		// Not checked: callers append paths such as "/banner" straight onto this value, so a
		// trailing slash would give a doubled slash.
		serverAddress = address;
	}

	/**
	 * Test mode switches the wsinfo key; it is read once, when the command router loads.
	 */
	public static boolean isTestMode() {
		return false;
	}

	public static boolean useAlternateUrl() {
		return false;
	}

	/**
	 * WSLog writes a message only when its level is at least this one (android.util.Log levels).
	 */
	public static int getLogLevel() {
		return logLevel;
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static boolean isExceptionMessageHidden() {
		return exceptionMessageHidden;
	}

	public static void setExceptionMessageHidden(boolean hidden) {
		exceptionMessageHidden = hidden;
	}

	/**
	 * Whether the web views' console messages are logged.
	 */
	public static boolean isDebugEnabled() {
		return debug;
	}

	public static boolean isDebug() {
		return debug;
	}
}
