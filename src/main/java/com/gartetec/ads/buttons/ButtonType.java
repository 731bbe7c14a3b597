package com.gartetec.ads.buttons;

/**
 * Disabled looks are separate constants rather than a flag on the enabled ones, so code that draws
 * a button must pick the _DISABLE variant itself. Sound and fullscreen controls exist in both
 * expando and interstitial forms.
 */
public enum ButtonType {
	TOOLBAR_BACKGROUND,	/** toolbar background */
	TOOLBAR_GARTETEC_LOGO,	/** logo image in the toolbar */
	TOOLBAR_BACK_BUTTON,	/** back button */
	TOOLBAR_FORWARD_BUTTON,	/** forward button */
	TOOLBAR_RELOAD_BUTTON,	/** reload button */
	TOOLBAR_CLOSE_BUTTON,	/** close button */
	TOOLBAR_BACK_BUTTON_DISABLE,	/** back button disabled */
	TOOLBAR_FORWARD_BUTTON_DISABLE,	/** forward button disable */
	TOOLBAR_RELOAD_BUTTON_DISABLE,	/** reload button disabled */
	TOOLBAR_CLOSE_BUTTON_DISABLE,	/** close button disabled */
	
	GENERIC_CLOSE_BUTTON,	/** generic close button */
	
	EXPANDO_SOUND_BUTTON,	/** sound control button in video expands */
	EXPANDO_SOUND_BUTTON_DISABLE,	/** sound control disabled button in video expands */
	
	INTERSTITIAL_CLOSE_BUTTON,	/** close button for interstitial ad */
	INTERSTITIAL_SOUND_BUTTON,	/** sound control button for interstitial ad */
	INTERSTITIAL_SOUND_DISABLE_BUTTON,	/** sound control disabled button for interstitial ad */
	INTERSTITIAL_VIDEO_FULLSCREEN_BUTTON,	/** fullscreen button for interstitial video */
	INTERSTITIAL_VIDEO_FULLSCREEN_DISABLE_BUTTON,	/** fullscreen disabled button for interstitial video */
	INTERSTITIAL_BIG_CLOSE_BUTTON,	/** big close button for interstitial ad */
	INTERSTITIAL_VIDEO_ICON	/** video icon for interstitial ad */
}
