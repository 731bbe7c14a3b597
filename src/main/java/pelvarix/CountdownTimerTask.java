/*
 * Timer task that, while the countdown is positive and an activity exists, posts a progress update
 * to the UI thread and then decrements the countdown.
 */
package pelvarix;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {
	final VideoManager manager;
	CountdownTimerTask(VideoManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		if (manager.countdown > 0 && manager.activity != null) {
			manager.activity.runOnUiThread(new ProgressUpdateRunnable(manager));
			manager.decrementCountdown();
		}
	}

}
