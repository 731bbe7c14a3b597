/*
 * Polls the video view's position to detect that playback has really started, or has moved past
 * the pause point, then cancels its own timer and hands off to the manager on the UI thread.
 * PreparedListener schedules it every 100 ms.
 */
package pelvarix;

import java.util.TimerTask;

class CheckPlayedTimerTask extends TimerTask {
	final VideoManager manager;
	CheckPlayedTimerTask(VideoManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			if (manager.videoView != null && !manager.stopped) {
				int pos = manager.videoView.getCurrentPosition();
				// First start: any position above zero while no pause point is set; this branch
				// passes true to handleCheckPlayed, the other passes false.
				if (pos > 0 && manager.pauseAt == 0) {
					manager.stopTimers();
					// Cancelling from inside its own task is allowed; nulling the field lets
					// PreparedListener create a fresh Timer next time.
					manager.checkPlayedTimer.cancel();
					manager.checkPlayedTimer.purge();
					manager.checkPlayedTimer = null;
					manager.activity.runOnUiThread(new PlaybackStartedRunnable(manager));
					manager.handleCheckPlayed(true);

					if (!manager.config.getPauseTimes().isEmpty()) {
						manager.scheduleTimePauses();
					}
				}
				else if (manager.pauseAt > 0 && pos > manager.pauseAt) {
					// With a pause point set, only a position beyond it counts, e.g. pauseAt 4000
					// and position 4100.
					manager.stopTimers();
					manager.checkPlayedTimer.cancel();
					manager.checkPlayedTimer.purge();
					manager.checkPlayedTimer = null;
					manager.activity.runOnUiThread(new PlaybackStartedRunnable(manager));
					manager.handleCheckPlayed(false);

					if (!manager.config.getPauseTimes().isEmpty()) {
						manager.scheduleTimePauses();
					}
				}
			}
		} catch (Exception ignored) {}
	}
}
