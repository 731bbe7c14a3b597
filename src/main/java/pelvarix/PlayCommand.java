package pelvarix;

import android.view.View;

class PlayCommand implements ButtonCommand {
	final VideoManager manager;
	PlayCommand(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void execute() {
		PlayCommand self = this;
		// Does nothing while the controls container is visible.
		if (self.manager.controlsContainer.getVisibility() == View.VISIBLE) return;

		// The bottom button may still be null after this, hence the check below.
		self.manager.ensureBottomButton();

		if (self.manager.bottomButton != null) {
			self.manager.bottomButton.setButtonIcon(self.manager.loadIcon("/vpon_video2_pause.png"));
		}

		// A failed start is ignored and skips the play event, but the UI steps below still run.
		try {
			self.manager.mediaPlayer.start();
			self.manager.trackEvent("video_play", null);
		} catch (Exception e) {}

		if (self.manager.overlayView != null && self.manager.overlayView.getVisibility() == View.VISIBLE) {
			self.manager.hideOverlay();
		}

		self.manager.setTopControlsVisible(false);
		self.manager.setBottomControlsVisible(false);
		self.manager.setPlayPauseVisible(false);

		if (self.manager.config.isProgressVisible()) {
			self.manager.setProgressVisible(false);
		}

		self.manager.setControlsHidden(false);
		// The hide is scheduled only after the controls state is set.
		self.manager.scheduleHide();
	}
}
