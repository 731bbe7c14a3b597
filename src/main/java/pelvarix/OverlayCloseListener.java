/*
 * When the end card is showing, removes it and resets overlays, timers, buttons and playback so
 * the video can start over, restoring the bottom button if present and clearing the pause point.
 */
package pelvarix;

import android.view.View;

class OverlayCloseListener implements ControlButtonListener {
	final VideoManager manager;
	OverlayCloseListener(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAction(ControlButton button) {
		if (manager.endCardView != null && manager.endCardView.getVisibility() == View.VISIBLE) {
			manager.ended = false;
			manager.controlsContainer.removeView(manager.endCardView);
			manager.endCardView = null;
			manager.resetOverlays();
			manager.resetTimers();
			manager.resetButtons();
			manager.resetPlayback();

			if (manager.bottomButton != null) {
				manager.updateBottomButton();
				manager.showBottomButton();
			}

			manager.resetControlsState();
			manager.pauseAt = 0;
		}
	}
}
