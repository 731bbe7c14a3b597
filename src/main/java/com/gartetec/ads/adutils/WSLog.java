/*
 * Thin wrapper over android.util.Log. It filters messages by the level from AdSettings.getLogLevel
 * and can hide exception text when AdSettings.isExceptionMessageHidden is true. Each level has
 * five overloads. Message-only forms add the default tag and reach the tag-and-message form, which
 * applies the level check. Message-and-exception forms reach the three-argument form, which only
 * chooses whether to append e.getMessage(). Exception-only forms route through writeLog.
 */
package com.gartetec.ads.adutils;

import android.util.Log;

import com.gartetec.ads.AdSettings;

import java.io.StringWriter;

public class WSLog {
	
	public static boolean isDevelopment = true;

	/**
	 * Default tag used by every overload that takes no tag.
	 */
	private static String TAG = "WSAd";
	
	/**
	 * Level names passed to writeLog by the exception-only overloads.
	 */
	private static String LEVEL_VERBOSE = "Verbose";
	private static String LEVEL_DEBUG = "Debug";
	private static String LEVEL_INFO = "Info";
	private static String LEVEL_WARNING = "Warning";
	private static String LEVEL_ERROR = "Error";
	
	// Exception reports are currently discarded.
	private static void writeLog(String tag, String levelTag, String message) {
	}
	
	// Always yields an empty string; the stack trace is not written.
	private static String stackTraceOf(Exception e) {
        StringWriter sw = new StringWriter();
        return sw.toString();
	}
	
	/**
	 * Hand an exception to the verbose-level exception writer.
	 * @param e The exception.
	 */
	public static void v(Exception e) {
		writeLog(TAG, LEVEL_VERBOSE, stackTraceOf(e));
	}
	
	/**
	 * Send a verbose log message.
	 * @param msg The message you would like logged.
	 */	
	public static void v(String msg) {
		// Delegates with the default tag so that filtering happens in one place.
		v(TAG, msg);
	}
	
	/**
	 * Send a verbose log message with an exception.
	 * @param msg The message you would like logged.
	 * @param e The exception.
	 */	
	public static void v(String msg, Exception e) {
		v(TAG, msg, e);
	}
	
	/**
	 * Send a verbose log message.
	 * @param tag Used to identify the source of a log message. 
	 * @param msg The message you would like logged.
	 */
	public static void v(String tag, String msg) {
		
		// Android's level constants rise from VERBOSE (2) to ERROR (6). A configured level of
		// Log.DEBUG (3) makes this check fail, since 3 <= 2 is false, while the d, i, w and e
		// checks still pass.
		if (AdSettings.getLogLevel() <= Log.VERBOSE) {
			Log.v(tag, msg);
		}
	}
	
	/**
	 * Send a verbose log message with an exception.
	 * @param tag Used to identify the source of a log message. 
	 * @param msg The message you would like logged.
	 * @param e The exception.
	 */
	public static void v(String tag, String msg, Exception e) {
		// Unlike the two-argument form, this one checks no level; it only decides whether the
		// exception message is appended. For example, "Timeout" with message "read failed" prints
		// "Timeout Exception:read failed".
		if (AdSettings.isExceptionMessageHidden()) {
			Log.v(tag, msg);
		} else {
			Log.v(tag, msg +" Exception:"+e.getMessage());
		}
	}
	
	/**
	 * Hand an exception to the debug-level exception writer.
	 * @param e The exception.
	 */
	public static void d(Exception e) {
		// Same writeLog path as v(Exception), with the debug level name.
		writeLog(TAG, LEVEL_DEBUG, stackTraceOf(e));
	}
	
	/**
	 * Send a debug log message.
	 * @param msg The message you would like logged.
	 */
	public static void d(String msg) {
		d(TAG, msg);
	}
	
	/**
	 * Send a debug log message with an exception.
	 * @param msg The message you would like logged.
	 * @param e The exception.
	 */
	public static void d(String msg, Exception e) {
		d(TAG, msg, e);
	}

	/**
	 * Send a debug log message.
	 * @param tag Used to identify the source of a log message. 
	 * @param msg The message you would like logged.
	 */
	public static void d(String tag, String msg) {
		// Passes when the configured level is VERBOSE or DEBUG, that is, 3 or lower.
		if (AdSettings.getLogLevel() <= Log.DEBUG) {
			Log.d(tag, msg);
		}
	}
	
	/**
	 * Send a debug log message with an exception.
	 * @param tag Used to identify the source of a log message. 
	 * @param msg The message you would like logged.
	 * @param e The exception.
	 */
	public static void d(String tag, String msg, Exception e) {
		// Same rule as the verbose form: no level check, and the exception text is appended only
		// when not hidden.
		if (AdSettings.isExceptionMessageHidden()) {
			Log.d(tag, msg);
		} else {
			Log.d(tag, msg+ " Exception:" + e.getMessage());
		}
	}
	
	/**
	 * Hand an exception to the info-level exception writer.
	 * @param e The exception.
	 */
	public static void i(Exception e) {
		writeLog(TAG, LEVEL_INFO, stackTraceOf(e));
	}
	
	/**
	 * Send an info log message.
	 * @param msg The message you would like logged.
	 */	
	public static void i(String msg) {
		i(TAG, msg);
	}
	
	/**
	 * Send an info log message with an exception.
	 * @param msg The message you would like logged.
	 * @param e The exception.
	 */	
	public static void i(String msg, Exception e) {
		i(TAG, msg, e);
	}
	
	/**
	 * Send an info log message.
	 * @param tag Used to identify the source of a log message. 
	 * @param msg The message you would like logged.
	 */
	public static void i(String tag, String msg) {
		// Passes for configured levels up to Log.INFO (4); a level of WARN (5) drops info
		// messages.
		if (AdSettings.getLogLevel() <= Log.INFO) {
			Log.i(tag, msg);
		}	
	}
	
	/**
	 * Send an info log message with an exception.
	 * @param tag Used to identify the source of a log message. 
	 * @param msg The message you would like logged.
	 * @param e The exception.
	 */
	public static void i(String tag, String msg, Exception e) {
		if (AdSettings.isExceptionMessageHidden()) {
			Log.i(tag, msg);
		} else {
			Log.i(tag, msg + " Exception:" + e.getMessage());
		}	
	}
	
	/**
	 * Hand an exception to the warning-level exception writer.
	 * @param e The exception.
	 */
	public static void w(Exception e) {
		writeLog(TAG, WSLog.LEVEL_WARNING, stackTraceOf(e));
	}
	
	/**
	 * Send a warning log message.
	 * @param msg The message you would like logged.
	 */
	public static void w(String msg) {
		w(TAG, msg);
	}
	
	/**
	 * Send a warning log message with an exception.
	 * @param msg The message you would like logged.
	 * @param e The exception.
	 */
	public static void w(String msg, Exception e) {
		w(TAG, msg, e);
	}
	
	/**
	 * Send a warning log message.
	 * @param tag Used to identify the source of a log message. 
	 * @param msg The message you would like logged.
	 */
	public static void w(String tag, String msg) {
		// Passes for configured levels up to Log.WARN (5); only ERROR or a higher level filters
		// warnings out.
		if (AdSettings.getLogLevel() <= Log.WARN) {
			Log.w(tag, msg);
		}	
	}
	
	/**
	 * Send a warning log message with an exception.
	 * @param tag Used to identify the source of a log message. 
	 * @param msg The message you would like logged.
	 * @param e The exception.
	 */
	public static void w(String tag, String msg, Exception e) {
		if (AdSettings.isExceptionMessageHidden()) {
			Log.w(tag, msg);
		} else {
			// The appended text comes from e.getMessage(). An exception without a message prints
			// as "null", because of string concatenation.
			Log.w(tag, msg + " Exception:" + e.getMessage());
		}
	}
	
	/**
	 * Hand an exception to the error-level exception writer.
	 * @param e The exception.
	 */
	public static void e(Exception e) {
		writeLog(TAG, LEVEL_ERROR, stackTraceOf(e));
	}
	
	/**
	 * Send an error log message.
	 * @param msg The message you would like logged.
	 */	
	public static void e(String msg) {
		e(TAG, msg);
	}
	
	/**
	 * Send an error log message with an exception.
	 * @param msg The message you would like logged.
	 * @param e The exception.
	 */
	public static void e(String msg, Exception e) {
		e(TAG, msg, e);
	}
	
	/**
	 * Send an error log message.
	 * @param tag Used to identify the source of a log message. 
	 * @param msg The message you would like logged.
	 */
	public static void e(String tag, String msg) {
		// Errors print unless the configured level exceeds Log.ERROR (6). For example, Log.ASSERT
		// (7) silences every level-checked call.
		if (AdSettings.getLogLevel() <= Log.ERROR) {
			Log.e(tag, msg);
		}	
	}
	
	/**
	 * Send an error log message with an exception.
	 * @param tag Used to identify the source of a log message. 
	 * @param msg The message you would like logged.
	 * @param e The exception.
	 */
	public static void e(String tag, String msg, Exception e) {
		// Error-level calls that carry an exception also bypass the level filter, so they print
		// even at a configured level above ERROR.
		if (AdSettings.isExceptionMessageHidden()) {
			Log.e(tag, msg);
		} else {
			Log.e(tag, msg + " Exception:" + e.getMessage());
		}
	}

}
