/*
 * Action button that, after the usual click handling, resets the manager's control state when the
 * media player exists and is playing.
 */
package pelvarix;

import android.graphics.drawable.Drawable;

class PlaybackButton extends ActionButton {
	final VideoManager manager;
	PlaybackButton(VideoManager owner, VideoManager manager, Drawable icon, ButtonCommand command) {
		super(manager, icon, command);
		this.manager = owner;
	}

	@Override
	public void onClick() {
		super.onClick();
		if (manager.mediaPlayer != null && manager.mediaPlayer.isPlaying()) manager.resetControlsState();
	}
}
