/*
 * Timer task that posts RefreshRunnable to the UI thread whenever the manager has an activity.
 */
package pelvarix;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
	final VideoManager manager;
	RefreshTimerTask(VideoManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		if (manager.activity != null) {
			manager.activity.runOnUiThread(new RefreshRunnable(this));
		}
	}
}
