/*
 * Timer task that calls the manager's updateState directly on the timer thread.
 */
package pelvarix;

import java.util.TimerTask;

class UpdateStateTimerTask extends TimerTask {
	final VideoManager manager;
	UpdateStateTimerTask(VideoManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.updateState();
	}
}
