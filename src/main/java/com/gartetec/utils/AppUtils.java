/*
 * Static Android helpers for converting between dp, sp and pixels, sizing by a fraction of the
 * screen, pruning cache folders, forcing orientation for a while, checking network and view
 * position, and small string, time and image conversions. The fraction helpers and
 * isViewInUpperHalf all read the screen through getScreenSize, which relies on readScreenSize. The
 * dp variants pass their pixel result through pxToDp. clearCache is the only caller of the
 * recursive deleteOldFiles. No state is kept; every method works only from its arguments and the
 * given Context.
 */
package com.gartetec.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.model.Range;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.sql.Timestamp;
import java.util.Date;

/** 
 * Class description: all needed utility
 * 
 */
public class AppUtils {
	/**
	 * Convert input dp value to px value in pixels
	 * 
	 * @param dp
	 *            dp value
	 * @param context
	 *            context object
	 * @return pixel value
	 */
	public static float dpToPx(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi divided by 160 is the dp-to-pixel scale: at 480 dpi the factor is 3, so 10 dp
		// gives 30 px.
		return dp * (metrics.densityDpi / 160f);
	}

	/**
	 * Convert input px value to dp value
	 * 
	 * @param px
	 *            px value
	 * @param context
	 *            context object
	 * @return dp value
	 */
	public static float pxToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// This is the inverse of dpToPx: at 480 dpi, 30 px gives 10 dp. The float division keeps
		// fractions, and callers that cast to int truncate them.
		return px / (metrics.densityDpi / 160f);
	}

	/**
	 * Convet input sp value to px value
	 * 
	 * @param sp
	 *            sp value
	 * @param context
	 *            context object
	 * @return px value
	 */
	public static float spToPx(float sp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// scaledDensity includes the user's font size setting, so the same sp value gives more
		// pixels when larger text is chosen.
		return sp * metrics.scaledDensity;
	}

	/**
	 * Calculate the margin of secondary axis in pixel
	 * 
	 * @param context
	 *            context object
	 * @return margin of secondary axis in pixel
	 */
	public static int percentOfSecondaryAxis(Context context,
			double percentInPixel) {
		Range range = getScreenSize(context);
		// isNonEmpty decides which Range bound is used. When the display size could not be read,
		// getScreenSize returns the no-argument Range. The product is truncated toward zero, so a
		// fraction of 0.1 and a bound of 1080 give 108.
		if (range.isNonEmpty()) {
			return (int) (percentInPixel * range.getUpper());
		} else {
			return (int) (percentInPixel * range.getLower());
		}
	}

	/**
	 * Calculate the margin of secondary axis in dp
	 * 
	 * @param context
	 *            context object
	 * @return margin of secondary axis in dp
	 */
	public static int percentOfSecondaryAxisDp(Context context,
			double percentInDp) {
		Range range = getScreenSize(context);
		int percentInPixel;
		if (range.isNonEmpty()) {
			// Pixels are computed and truncated first, then converted by pxToDp and truncated
			// again. A fraction of 0.1 and a bound of 1080 at 480 dpi give 108 px, which becomes
			// 36 dp.
			percentInPixel = (int) (percentInDp * range.getUpper());
		} else {
			percentInPixel = (int) (percentInDp * range.getLower());
		}
		return (int) pxToDp(percentInPixel, context);
	}

	/**
	 * Calculate the margin of primary axis in pixel
	 * 
	 * @param context
	 *            context object
	 * @return margin of primary axis in pixel
	 */
	public static int percentOfPrimaryAxis(Context context,
			double percentInPixel) {
		Range range = getScreenSize(context);
		// The bounds are swapped relative to percentOfSecondaryAxis, so the two methods always
		// take opposite bounds of the same Range.
		if (range.isNonEmpty()) {
			return (int) (percentInPixel * range.getLower());
		} else {
			return (int) (percentInPixel * range.getUpper());
		}
	}

	/**
	 * Calculate the margin of primary axis in dp
	 * 
	 * @param context
	 *            context object
	 * @return margin of primary axis in dp
	 */
	public static int percentOfPrimaryAxisDp(Context context,
			double percentInDp) {
		Range range = getScreenSize(context);
		int percentInPixel;
		if (range.isNonEmpty()) {
			// This uses the same two-step truncation as percentOfSecondaryAxisDp, with the bounds
			// swapped.
			percentInPixel = (int) (percentInDp * range.getLower());
		} else {
			percentInPixel = (int) (percentInDp * range.getUpper());
		}
		return (int) pxToDp(percentInPixel, context);
	}

	/**
	 * Recursively deletes entries under directory whose last-modified time is more than keepDay
	 * days old. Returns the number of successful deletions, including those inside subdirectories.
	 */
	private static int deleteOldFiles(final File directory, int keepDay) {

		int files = 0;
		if (directory != null && directory.isDirectory()) {
			try {
				File[] filesList = directory.listFiles();

				for (File file : filesList) {
					if (file.isDirectory()) {
						// Subdirectories are emptied first, so the directory itself can then be
						// deleted below if it is also old. File.delete fails on a non-empty
						// directory, and such a failure is not counted.
						files += deleteOldFiles(file, keepDay);
					}
					// The multiplication is done in long, so large day counts do not overflow int;
					// keepDay 7 puts the cutoff 604,800,000 ms before now. A keepDay of 0 deletes
					// anything modified before the current moment.
					if (file.lastModified() < (new Date().getTime() - keepDay * 86400000L)) {
						if (file.delete()) {
							files++;
						}

					}
				}
			} catch (Exception e) {
				// Any failure stops the walk of this directory and is logged, including a listing
				// that comes back null. Deletions already counted are still returned.
				WSLog.w("Failed to clean the cache", e);
			}
		}
		return files;
	}

	/**
	 * Calculate the time difference between two Times in milliseconds
	 * 
	 * @param bigTime
	 *            big time
	 * @param smallTime
	 *            small time
	 * @return time difference
	 */
	public static long timeDifference(Timestamp bigTime, Timestamp smallTime) {
		// This is plain millisecond subtraction, and the result is negative when smallTime is the
		// later one.
		return bigTime.getTime() - smallTime.getTime();
	}

	/**
	 * Convert bitmap to drawable
	 * 
	 * @param context
	 *            context object
	 * @param bitmap
	 *            bitmap
	 * @return output drawable
	 */
	public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
		// Passing the context's Resources lets the drawable take the screen density into account.
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * Convert base64 data to drawable
	 * 
	 * @param context
	 *            context object
	 * @param base64Data
	 *            base64 data
	 * @return output drawable
	 */
	public static Drawable base64ToDrawable(Context context, String base64Data) {
		// Flag 0 is Base64.DEFAULT. Malformed base64 makes decode throw IllegalArgumentException,
		// which is not caught here.
		byte[] decodedBytes = Base64.decode(base64Data.getBytes(), 0);
		// BitmapFactory returns null for bytes that are not a decodable image, and that null is
		// passed on to bitmapToDrawable unchanged.
		Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0,
				decodedBytes.length);
		return bitmapToDrawable(context, decodedBitmap);
	}

	/**
	 * Return a string by clone the given input string repeatly
	 * 
	 * @param input
	 *            input string
	 * @param times
	 *            number of clone count
	 * @return string after cloning
	 */
	public static String repeat(String input, int times) {
		// A new char array holds only NUL characters, and replacing each NUL with input repeats
		// input the given number of times. repeat("=", 2) gives "==" and times 0 gives an empty
		// string; a negative count throws NegativeArraySizeException.
		char[] cloneString = new char[times];
		return new String(cloneString).replace("\0", input);
	}

	/**
	 * Convert input url to String type
	 * 
	 * @param url
	 *            url
	 * @return string url
	 */
	public static String formatUri(URI url) {

		// Only scheme, host, an optional port and path are kept; user info, query and fragment are
		// dropped. A URI with port 8080, path /a and query b=1 keeps ":8080/a" and loses "?b=1".
		// When the URI has no port (-1), the ":port" part is omitted.
		return String.format("%s://%s%s%s", url.getScheme(), url.getHost(),
				(url.getPort() == -1) ? "" : ":" + url.getPort(), url.getPath());
	}

	/**
	 * Force a given orientation for landscape and portrait mode
	 * 
	 * @param activity
	 *            activity
	 * @param orientation
	 *            orientation
	 */
	public static void setOrientation(final Activity activity,
			final int orientation) {
		// The forced orientation is released after a fixed 500 ms.
		long delay = 500;
		setOrientationDelayed(activity, orientation, delay);
	}

	/**
	 * Force a given orientation for landscape and portrait mode, and release
	 * the forced orientation after the given delay
	 * 
	 * @param activity
	 *            activity
	 * @param orientation
	 *            orientation
	 * @param delay
	 *            delay time
	 */
	public static void setOrientationDelayed(final Activity activity,
			final int orientation, final long delay) {
		// the configuration's orientation, as the ActivityInfo constant it is compared with
		int originOrientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		// Only a change is acted on. If the current configuration already matches the requested
		// orientation, nothing is forced and no release is scheduled.
		if (originOrientation != orientation) {
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one, normally the main thread. The posted Runnable holds the activity until
			// the delay has passed.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// UNSPECIFIED hands orientation back to the system, so the forced orientation
					// lasts only for the delay.
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
			}, delay);
		}
	}

	/**
	 * Clear cache folder after period time
	 * 
	 * @param context
	 *            context object
	 * @param folderName
	 *            cache folder name
	 * @param keepDay
	 *            preserve time of cache file
	 */
	public static void clearCache(Context context, String folderName,
			int keepDay) {
		// An empty folderName prunes the whole cache directory, and a null folderName throws here.
		if (!folderName.equals("")) {
			AppUtils.deleteOldFiles(
					new File(context.getCacheDir().getPath() + "/"
							+ folderName), keepDay);
		} else {
			AppUtils.deleteOldFiles(
					new File(context.getCacheDir().getPath()), keepDay);
		}
		// The wsad subfolder of the cache is always pruned as well, with the same keepDay,
		// whatever folderName is.
		AppUtils.deleteOldFiles(
				new File(context.getCacheDir().getPath() + "/wsad"),
				keepDay);
		WSLog.d("Clear cache folder" + folderName);
	}

	/**
	 * Check network is available or not
	 * 
	 * @param context
	 *            context object
	 * @return state of network
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, and that counts as
		// not connected.
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
	}

	/**
	 * Check whether the center of the view lies in the upper half of the
	 * screen below the status bar
	 * 
	 * @param context
	 *            context object
	 * @param adView
	 *            advertising view
	 * @param contentHeight
	 *            ad content height
	 * @return true if the view center is in the upper half
	 */
	public static boolean isViewInUpperHalf(Context context, View adView,
			int contentHeight) {

		int[] viewPosition = new int[] { 0, 0 };
		// getLocationInWindow fills in the x and y of the view's top-left corner relative to its
		// window; only y, at index 1, is used.
		adView.getLocationInWindow(viewPosition);
		boolean top = true;
		Range range = getScreenSize(context);

		int visibleTop = (range.getLower() - getStatusBarHeight(context)) / 2;
		// Example: with a status bar of 50 and getLower() of 1000, visibleTop is 475. A view at y
		// 300 with contentHeight 200 has its center at 300 - 50 + 100 = 350, which is less than
		// 475, so the result is true.
		if (viewPosition[1] - getStatusBarHeight(context) + contentHeight / 2 < visibleTop) {
			top = true;
		} else {
			top = false;
		}
		return top;

	}

	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		// The platform dimension is looked up by name. getIdentifier returns 0 when the resource
		// does not exist, and the height then stays 0.
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(
					resourceId);
		}
		return statusBarHeight;
	}

	/**
	 * Get screen size suitable for any Android version
	 * 
	 * @param context
	 *            context object
	 * @return screen size range object
	 */
	public static Range getScreenSize(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point actualSize = new Point();
		// readScreenSize writes the width into x and the height into y.
		readScreenSize(display, actualSize);
		// A negative coordinate is treated as an unreadable size, and the no-argument Range is
		// returned instead.
		if (actualSize.x < 0 || actualSize.y < 0) {
			return new Range();
		} else {
			return new Range(actualSize.x, actualSize.y);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void readScreenSize(Display display, Point actualSize) {
		try {
			// Display.getSize(Point) is looked up by reflection. Where the method is missing, the
			// lookup throws and the catch falls back.
			Class displayImpl = Display.class;
			Method getSizeMethod = displayImpl.getMethod("getSize", Class
					.forName("android.graphics.Point"));
			getSizeMethod.invoke(display, actualSize);
		} catch (Exception ex) {
			// fall back to the older display size getters
			actualSize.x = display.getWidth();
			actualSize.y = display.getHeight();
		}
	}

	/**
	 * delete file from phone
	 * 
	 * @param path
	 *            file path
	 * @return delete result
	 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		// Returns false both when nothing exists at path and when the deletion fails; a non-empty
		// directory is not deleted.
		return file.delete();
	}
}
