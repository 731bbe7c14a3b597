/*
 * Builds button and toolbar images in code instead of loading bitmaps. getDrawable maps a
 * ButtonType to a colour, then makes a rectangle for the toolbar background and a sized circle for
 * every other type. The lazily created singleton holds no state, and every call returns a new
 * drawable, so callers never share one instance.
 */
package com.gartetec.ads.buttons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.gartetec.utils.AppUtils;

/**
 * Serves the image for each ButtonType: a plain placeholder, one solid shape per type, its colour
 * telling the buttons and their enabled and disabled states apart.
 */
public class AdResources {
	private static AdResources instance;

	private AdResources() {
	}

	/**
	 * synchronized so concurrent first calls still create only one instance.
	 */
	public static synchronized AdResources getInstance() {
		if (instance == null) {
			instance = new AdResources();
		}
		return instance;
	}

	private static int colorOf(ButtonType type) {
		switch (type) {
		case TOOLBAR_BACKGROUND:
			return 0xFF263238;
		case TOOLBAR_GARTETEC_LOGO:
			return 0xFFFF9800;
		case TOOLBAR_BACK_BUTTON:
			return 0xFFFFFFFF;
		case TOOLBAR_FORWARD_BUTTON:
			return 0xFF80DEEA;
		case TOOLBAR_RELOAD_BUTTON:
			return 0xFFFFF59D;
		case TOOLBAR_CLOSE_BUTTON:
		case GENERIC_CLOSE_BUTTON:
		case INTERSTITIAL_CLOSE_BUTTON:
		case INTERSTITIAL_BIG_CLOSE_BUTTON:
			return 0xFFE53935;
		case EXPANDO_SOUND_BUTTON:
		case INTERSTITIAL_SOUND_BUTTON:
			return 0xFF43A047;
		case INTERSTITIAL_VIDEO_FULLSCREEN_BUTTON:
			return 0xFF1E88E5;
		case INTERSTITIAL_VIDEO_FULLSCREEN_DISABLE_BUTTON:
			return 0xFF0D47A1;
		case INTERSTITIAL_VIDEO_ICON:
			return 0xFFFDD835;
		case TOOLBAR_CLOSE_BUTTON_DISABLE:
			return 0xFF8D6E63;
		default:
			// the other disabled looks
			return 0xFF757575;
		}
	}

	public Drawable getDrawable(Context context, ButtonType type) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(colorOf(type));
		// The background gets no intrinsic size, so it takes the size of whatever view it backs.
		if (type == ButtonType.TOOLBAR_BACKGROUND) {
			drawable.setShape(GradientDrawable.RECTANGLE);
		} else {
			drawable.setShape(GradientDrawable.OVAL);
			// Circles are 24 dp, and the big interstitial close button is 36 dp, converted to
			// pixels for the given context.
			int size = (int) AppUtils.dpToPx(type == ButtonType.INTERSTITIAL_BIG_CLOSE_BUTTON ? 36 : 24, context);
			drawable.setSize(size, size);
		}
		return drawable;
	}

	public Drawable getButtonDrawable(Context context, ButtonType type) {
		// The same drawable as getDrawable; callers use either name.
		return getDrawable(context, type);
	}
}
