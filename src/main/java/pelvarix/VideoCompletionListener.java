/*
 * On completion, marks the manager completed and ended and tracks the end, then either skips
 * straight on or stops timers, hides the overlay, cancels an active countdown, shows the bottom
 * button and may advance or click the end card.
 */
package pelvarix;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoManager manager;

	VideoCompletionListener(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.log("VideoManager", "Call OnCompletionListener");
		manager.completed = true;
		manager.ended = true;
		manager.trackEvent("video_ended", null);
		if (manager.trackingManager != null) {
			manager.trackingManager.complete();
		}

		// With skip-end, only advance runs and none of the cleanup below.
		if (manager.config.isSkipEnd()) {
			manager.advance();
		} else {
			manager.stopTimerTasks();
			manager.hideOverlay();
			if (manager.config.isCountdownStarted())
			{
				manager.config.setCountdownActive(false);
				manager.countdown = -1;
			}
			manager.resetRepeatState();
			manager.showBottomButton();

			// At most one of the checks below advances: to the next video, or after the last back
			// to the first.
			if (manager.config.isAutoAdvance() && !manager.isAtEnd()) {
				manager.advance();
			} else if (manager.config.isReplayAtEnd() && manager.isAtEnd()) {
				manager.advance();
			}
			
			// ended was set above, so this click is skipped only if a call in between cleared it.
			if (manager.config.isEndCardClickable() && manager.ended)
				manager.endCardView.performClick();
		}
	}
}
