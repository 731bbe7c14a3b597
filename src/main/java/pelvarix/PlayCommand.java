/*
 * Play action: starts the media player, swaps the bottom icon to the pause image, hides any
 * visible overlay, shows every control and schedules them to hide again.
 */
package pelvarix;

import android.view.View;

class PlayCommand implements ButtonCommand {
	final VideoManager manager;
	PlayCommand(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void execute() {
		if (manager.controlsContainer.getVisibility() == View.VISIBLE) return;

		manager.ensureBottomButton();

		if (manager.bottomButton != null) {
			manager.bottomButton.setButtonIcon(manager.loadIcon("/vpon_video2_pause.png"));
		}

		try {
			// A start failure is swallowed, so the play event is skipped but the controls below
			// are still shown.
			manager.mediaPlayer.start();
			manager.trackEvent("video_play", null);
		} catch (Exception e) {}

		if (manager.overlayView != null && manager.overlayView.getVisibility() == View.VISIBLE) {
			manager.hideOverlay();
		}

		manager.setTopControlsHidden(false);
		manager.setBottomControlsHidden(false);
		manager.setPlayPauseHidden(false);

		if (manager.config.isProgressVisible()) {
			manager.setProgressHidden(false);
		}

		manager.setControlsHidden(false);
		manager.scheduleHide();
	}
}
