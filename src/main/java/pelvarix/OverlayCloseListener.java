package pelvarix;

import android.view.View;

class OverlayCloseListener implements ControlButtonListener {
	final VideoManager manager;
	OverlayCloseListener(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAction(ControlButton button) {
		OverlayCloseListener self = this;

		// Acts only while the end card is showing; otherwise the press does nothing.
		if (self.manager.endCardView != null && self.manager.endCardView.getVisibility() == View.VISIBLE) {
			self.manager.ended = false;
			self.manager.controlsContainer.removeView(self.manager.endCardView);
			// Cleared after removal so later checks see no end card.
			self.manager.endCardView = null;
			self.manager.resetOverlays();
			self.manager.resetTimers();
			self.manager.resetButtons();
			self.manager.resetPlayback();

			if (self.manager.bottomButton != null) {
				self.manager.updateBottomButton();
				self.manager.showBottomButton();
			}

			self.manager.resetControlsState();
			// With pauseAt at 0, CheckPlayedTimerTask treats any position above zero as a fresh
			// start.
			self.manager.pauseAt = 0;
		}
	}
}
