/*
 * Replay action: clears the ended flag and any end card, resets overlays, timers, buttons and
 * playback, restores the bottom button and pause point, then re-initialises tracking after 500 ms.
 */
package pelvarix;

import android.os.Handler;

class ReplayListener implements ControlButtonListener {
	final VideoManager manager;
	ReplayListener(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAction(ControlButton button) {
		manager.ended = false;

		if (manager.endCardView != null) {
			manager.controlsContainer.removeView(manager.endCardView);
			manager.endCardView = null;
		}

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

		// Handler() binds to the calling thread's Looper, so this must run on a thread that has
		// one.
		new Handler().postDelayed(new ReplayTrackingRunnable(this), 500L);
	}
}
