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
		CountdownTimerTask self = this;

		// The UI update runs later, so it may already see the count lowered by decrementCountdown.
		if (self.manager.countdown > 0 && self.manager.activity != null) {
			self.manager.activity.runOnUiThread(new ProgressUpdateRunnable(self.manager));
			self.manager.decrementCountdown();
		}
	}

}
