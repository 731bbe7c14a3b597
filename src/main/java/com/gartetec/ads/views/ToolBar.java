/*
 * Builds a toolbar with a logo and back, forward, reload and close buttons. Images come from the
 * shared AdResources instance, and positions are design pixel values scaled against a 1080
 * reference by the lower value of the screen Range. Each constructor calls initViews, which loads
 * drawables, sets layout params, wires clicks and only then adds the children. Back, forward and
 * reload start on their disabled image; the enable and disable methods swap between a prebuilt
 * state list and that plain image. Taps go to the ButtonListener given to setOnButtonClickListener
 * and are dropped while none is set.
 */
package com.gartetec.ads.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gartetec.ads.buttons.AdResources;
import com.gartetec.ads.buttons.ButtonType;
import com.gartetec.ads.model.Range;
import com.gartetec.utils.AppUtils;

public class ToolBar extends RelativeLayout {
	private ImageView logoView;

	private ImageView backButton;
	private ImageView forwardButton;
	private ImageView reloadButton;
	private ImageView closeButton;

	/**
	 * Built once in initViews and reused by the enable methods, so enabling a button does not
	 * reload drawables.
	 */
	StateListDrawable backDrawable;
	StateListDrawable forwardDrawable;
	StateListDrawable reloadDrawable;
	StateListDrawable closeDrawable;

	/**
	 * Filled in layoutViews; its lower value sets the scale ratio for every size and margin.
	 */
	private Range screenInfo;
	private AdResources resources;
	private Context context;
	/**
	 * Package-private and null until setOnButtonClickListener is called; each click handler checks
	 * it at the moment of the tap.
	 */
	ButtonListener listener;

	public ToolBar(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public ToolBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	/**
	 * Pressed shows hovered, focused shows disabled, and anything else shows drawable.
	 * StateListDrawable uses the first entry that matches, in the order added. The pressed entry
	 * must therefore precede ENABLED_STATE_SET, which a pressed enabled view would also match, and
	 * EMPTY_STATE_SET comes last as the catch-all.
	 */
	private StateListDrawable createStateDrawable(Drawable drawable,
	Drawable hovered, Drawable disabled) {
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(View.PRESSED_ENABLED_STATE_SET, hovered);

		stateDrawable.addState(View.ENABLED_FOCUSED_STATE_SET, disabled);

		stateDrawable.addState(View.ENABLED_STATE_SET, drawable);
		stateDrawable.addState(View.FOCUSED_STATE_SET, disabled);
		stateDrawable.addState(View.EMPTY_STATE_SET, drawable);

		return stateDrawable;
	}

	private void initViews() {
		// Must be set before any getDrawable call below, because the state-list helper methods
		// also read this field.
		resources = AdResources.getInstance();

		setBackgroundDrawable(resources.getDrawable(context,
		ButtonType.TOOLBAR_BACKGROUND));

		logoView = new ImageView(context);
		backButton = new ImageView(context);
		forwardButton = new ImageView(context);
		reloadButton = new ImageView(context);
		closeButton = new ImageView(context);

		logoView.setImageDrawable(resources.getDrawable(context,
		ButtonType.TOOLBAR_GARTETEC_LOGO));

		// The state lists are held for the enable methods, while back, reload and forward are
		// shown with their disabled images below.
		backDrawable = getBackButtonStateListDrawable();
		forwardDrawable = getForwardButtonStateListDrawable();
		reloadDrawable = getReloadButtonStateListDrawable();
		closeDrawable = getCloseButtonStateListDrawable();

		backButton.setImageDrawable(resources.getDrawable(context,
		ButtonType.TOOLBAR_BACK_BUTTON_DISABLE));

		reloadButton.setImageDrawable(resources.getDrawable(context,
		ButtonType.TOOLBAR_RELOAD_BUTTON_DISABLE));

		forwardButton.setImageDrawable(resources.getDrawable(context,
		ButtonType.TOOLBAR_FORWARD_BUTTON_DISABLE));

		// Close is the only button that starts on its state list, so it appears usable from the
		// start.
		closeButton.setImageDrawable(closeDrawable);

		// Layout params are set before addView, so each child is added with its RelativeLayout
		// rules already in place.
		layoutViews();
		bindClickListeners();

		addView(logoView);
		addView(backButton);
		addView(forwardButton);
		addView(reloadButton);
		addView(closeButton);
	}

	private void layoutViews() {
		double width, height, ratio;
		int top, left;
		screenInfo = AppUtils.getScreenSize(context);
		// The design values below assume a 1080 reference. For example, a lower value of 720 gives
		// a ratio of about 0.667, and the 52 pixel logo width becomes (int) 34.67 = 34.
		ratio = screenInfo.getLower() / 1080f;

		// Width and height stay doubles and are only truncated when the LayoutParams are built.
		width = 52 * ratio;
		height = 54 * ratio;
		top = (int) (32 * ratio);
		left = (int) (49 * ratio);
		// Logo Button (Left)
		LayoutParams params = new LayoutParams((int) width, (int) height);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(left, top, 0, 0);
		logoView.setLayoutParams(params);

		// Back Button
		width = 69 * ratio;
		height = 69 * ratio;
		top = (int) (27 * ratio);
		left = (int) (291 * ratio);
		params = new LayoutParams((int) width, (int) height);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(left, top, 0, 0);
		backButton.setLayoutParams(params);

		// Forward Button
		width = 69 * ratio;
		height = 69 * ratio;
		top = (int) (27 * ratio);
		// Forward is centred horizontally rather than offset from an edge, so only its top margin
		// is set.
		params = new LayoutParams((int) width, (int) height);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(0, top, 0, 0);
		forwardButton.setLayoutParams(params);

		// Reload Button
		width = 69 * ratio;
		height = 69 * ratio;
		top = (int) (27 * ratio);
		// Reload is measured from the right edge, 292 reference pixels in.
		int right = (int)(292*ratio);
		params = new LayoutParams((int) width, (int) height);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(0, top, right, 0);
		reloadButton.setLayoutParams(params);

		// Btn Close
		width = 85 * ratio;
		height = 86 * ratio;
		top = (int) (22 * ratio);
		// Close is larger (85 by 86) and sits nearer the right edge than reload, 42 reference
		// pixels in.
		int closeRight = (int) (42 * ratio);
		params = new LayoutParams((int) width, (int) height);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(0, top, closeRight, 0);
		closeButton.setLayoutParams(params);

	}

	private void bindClickListeners() {
		// Because each handler reads listener at click time, a listener set or replaced after
		// construction takes effect at once.
		backButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (listener != null) {
					listener.onBackClick();
				}
			}
		});

		forwardButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (listener != null) {
					listener.onForwardClick();
				}
			}
		});

		reloadButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (listener != null) {
					listener.onReloadClick();
				}
			}
		});

		closeButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (listener != null) {
					listener.onCloseClick();
				}
			}
		});
	}

	/**
	 * Each of these helpers gives its button its normal image at rest and its disabled image when
	 * pressed or focused.
	 */
	private StateListDrawable getBackButtonStateListDrawable() {
		return createStateDrawable(
				resources.getDrawable(context, ButtonType.TOOLBAR_BACK_BUTTON),
				resources.getDrawable(context,
				ButtonType.TOOLBAR_BACK_BUTTON_DISABLE),
				resources.getDrawable(context,
				ButtonType.TOOLBAR_BACK_BUTTON_DISABLE));
	}

	private StateListDrawable getCloseButtonStateListDrawable() {
		return createStateDrawable(
				resources.getDrawable(context, ButtonType.TOOLBAR_CLOSE_BUTTON),
				resources.getDrawable(context,
				ButtonType.TOOLBAR_CLOSE_BUTTON_DISABLE),
				resources.getDrawable(context,
				ButtonType.TOOLBAR_CLOSE_BUTTON_DISABLE));
	}

	private StateListDrawable getForwardButtonStateListDrawable() {
		return createStateDrawable(
				resources.getDrawable(context,
				ButtonType.TOOLBAR_FORWARD_BUTTON),
				resources.getDrawable(context,
				ButtonType.TOOLBAR_FORWARD_BUTTON_DISABLE),
				resources.getDrawable(context,
				ButtonType.TOOLBAR_FORWARD_BUTTON_DISABLE));
	}

	private StateListDrawable getReloadButtonStateListDrawable() {
		return createStateDrawable(
				resources.getDrawable(context,
				ButtonType.TOOLBAR_RELOAD_BUTTON),
				resources.getDrawable(context,
				ButtonType.TOOLBAR_RELOAD_BUTTON_DISABLE),
				resources.getDrawable(context,
				ButtonType.TOOLBAR_RELOAD_BUTTON_DISABLE));
	}

	/**
	 * Only the image changes; the click handler stays attached, so taps still call onBackClick on
	 * any listener.
	 */
	public void disableBackButton() {
		backButton.setImageDrawable(resources.getDrawable(context,
		ButtonType.TOOLBAR_BACK_BUTTON_DISABLE));
	}

	public void disableForwardButton() {
		forwardButton.setImageDrawable(resources.getDrawable(context,
		ButtonType.TOOLBAR_FORWARD_BUTTON_DISABLE));
	}

	public void disableReloadButton() {
		reloadButton.setImageDrawable(resources.getDrawable(context,
		ButtonType.TOOLBAR_RELOAD_BUTTON_DISABLE));
	}

	/**
	 * Restores the state list built in initViews, bringing back the pressed and focused images.
	 */
	public void enableBackButton() {
		backButton.setImageDrawable(backDrawable);
	}

	public void enableForwardButton() {
		forwardButton.setImageDrawable(forwardDrawable);
	}

	public void enableReloadButton() {
		reloadButton.setImageDrawable(reloadDrawable);
	}

	/**
	 * Replaces any earlier listener; passing null makes all four buttons ignore taps.
	 */
	public void setOnButtonClickListener(ButtonListener listener) {
		this.listener = listener;
	}
}
