package pelvarix;

import java.util.TimerTask;

/**
 * Polls until playback is seen to start, then cancels its own timer and hands off to the UI.
 */
class CheckPlayedTimerTask extends TimerTask {
	final VideoManager manager;
	CheckPlayedTimerTask(VideoManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		CheckPlayedTimerTask self;

		// Any exception, such as a null activity, is swallowed for this tick.
		try {
			self = this;

			if (self.manager.videoView != null && !self.manager.stopped) {
				int pos = self.manager.videoView.getCurrentPosition();
				// Fresh start needs pauseAt 0 and a position above 0; a resume needs a position
				// past pauseAt, e.g. above 5000 for pauseAt 5000.
				if (pos > 0 && self.manager.pauseAt == 0) {
					self.manager.stopTimers();
					// Cancelling from inside its own task makes this the last run of the timer.
					self.manager.checkPlayedTimer.cancel();
					self.manager.checkPlayedTimer.purge();
					// Set to null so PreparedListener builds a new timer on the next prepare.
					self.manager.checkPlayedTimer = null;
					self.manager.activity.runOnUiThread(new PlaybackStartedRunnable(self.manager));
					self.manager.handleCheckPlayed(true);

					if (!self.manager.config.getPauseTimes().isEmpty()) {
						self.manager.scheduleTimePauses();
					}
				}
				else if (self.manager.pauseAt > 0 && pos > self.manager.pauseAt) {
					self.manager.stopTimers();
					self.manager.checkPlayedTimer.cancel();
					self.manager.checkPlayedTimer.purge();
					self.manager.checkPlayedTimer = null;
					self.manager.activity.runOnUiThread(new PlaybackStartedRunnable(self.manager));
					self.manager.handleCheckPlayed(false);

					if (!self.manager.config.getPauseTimes().isEmpty()) {
						self.manager.scheduleTimePauses();
					}
				}
			}
		} catch (Exception ignored) {}
	}
}
