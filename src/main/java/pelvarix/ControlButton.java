/*
 * Base ImageView for the player's buttons: it draws its icon unscaled and centered, and keeps the
 * command and listener in package fields that ActionButton runs and VideoManager reads directly.
 */
package pelvarix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An image button of the player holding its command and the listener told after each press.
 */
class ControlButton extends ImageView {
	ButtonCommand command;
	ControlButtonListener listener;

	ControlButton(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER);
	}

	void setCommand(ButtonCommand command) {
		this.command = command;
	}

	void setButtonIcon(Drawable icon) {
		setImageDrawable(icon);
	}

	void setListener(ControlButtonListener listener) {
		this.listener = listener;
	}
}
