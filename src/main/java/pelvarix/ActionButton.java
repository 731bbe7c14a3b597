/*
 * A button built with an icon and command for the manager's activity; a tap forwards to onClick,
 * which runs the command first and tells the listener second, skipping either when null.
 */
package pelvarix;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A control button on the manager's activity: a tap runs its command, then tells its listener.
 */
class ActionButton extends ControlButton {
	ActionButton(VideoManager manager, Drawable icon, ButtonCommand command) {
		super(manager.activity);
		setButtonIcon(icon);
		setCommand(command);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActionButton.this.onClick();
			}
		});
	}

	public void onClick() {
		if (command != null) command.execute();
		if (listener != null) listener.onAction(this);
	}
}
