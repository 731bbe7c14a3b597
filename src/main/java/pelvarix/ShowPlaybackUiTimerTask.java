/*
 * Timer task that shows the playback UI by posting ShowPlaybackUiRunnable to the UI thread of the
 * manager's activity.
 */
package pelvarix;

import java.util.TimerTask;

class ShowPlaybackUiTimerTask extends TimerTask {
	final VideoManager manager;
	ShowPlaybackUiTimerTask(VideoManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.activity.runOnUiThread(new ShowPlaybackUiRunnable(manager));
	}
}
