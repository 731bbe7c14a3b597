/*
 * Timer task that posts HideControlsRunnable to the UI thread unless the manager is stopped.
 */
package pelvarix;

import java.util.TimerTask;

class HideControlsTimerTask extends TimerTask{
	final VideoManager manager;

	HideControlsTimerTask(VideoManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		if (!manager.stopped) {
			manager.activity.runOnUiThread(new HideControlsRunnable(manager));
		}
	}
}
