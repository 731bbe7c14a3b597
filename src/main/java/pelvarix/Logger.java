/*
 * Thin wrappers over android.util.Log: log writes at debug level, logWarn at warning level, each
 * with an optional Throwable.
 */
package pelvarix;

import android.util.Log;

/**
 * The player's log, written through android.util.Log.
 */
class Logger {
	static void log(String tag, String message) {
		Log.d(tag, message);
	}

	static void log(String tag, String message, Throwable e) {
		Log.d(tag, message, e);
	}

	static void logWarn(String tag, String message) {
		Log.w(tag, message);
	}

	static void logWarn(String tag, String message, Throwable e) {
		Log.w(tag, message, e);
	}
}
