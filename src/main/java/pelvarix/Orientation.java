/*
 * Reads the current configuration: LANDSCAPE only when the system reports landscape; every other
 * value, including undefined, maps to PORTRAIT.
 */
package pelvarix;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen orientation handed to VideoEventListener.
 */
public enum Orientation {
	PORTRAIT, LANDSCAPE;

	static Orientation of(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? LANDSCAPE : PORTRAIT;
	}
}
