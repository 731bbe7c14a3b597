/*
 * Timer task carrying the play state seen at creation; it posts PlayStateRunnable to the UI thread
 * when an activity exists.
 */
package pelvarix;

import java.util.TimerTask;

class PlayStateTimerTask extends TimerTask {
	final boolean wasPlaying;
	final VideoManager manager;
	PlayStateTimerTask(VideoManager manager, boolean wasPlaying) {
		super();
		this.manager = manager;
		this.wasPlaying = wasPlaying;
	}

	@Override
	public void run() {
		if (manager.activity != null) {
			manager.activity.runOnUiThread(new PlayStateRunnable(this));
		}
	}
}
