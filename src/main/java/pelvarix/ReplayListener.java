package pelvarix;

import android.os.Handler;

class ReplayListener implements ControlButtonListener {
	final VideoManager manager;
	ReplayListener(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAction(ControlButton button) {
		ReplayListener self = this;

		self.manager.ended = false;

		// Unlike the overlay close path, replay resets state whether or not the end card is
		// showing.
		if (self.manager.endCardView != null) {
			self.manager.controlsContainer.removeView(self.manager.endCardView);
			self.manager.endCardView = null;
		}

		self.manager.resetOverlays();
		self.manager.resetTimers();
		self.manager.resetButtons();
		self.manager.resetPlayback();

		if (self.manager.bottomButton != null) {
			self.manager.updateBottomButton();
			self.manager.showBottomButton();
		}

		self.manager.resetControlsState();
		// With pauseAt at 0, the next position above zero counts as a fresh start.
		self.manager.pauseAt = 0;

		// Handler binds to the calling thread's looper, so this must run on a looper thread.
		Handler handler = new Handler();
		handler.postDelayed(new ReplayTrackingRunnable(self), 500L);
	}
}
