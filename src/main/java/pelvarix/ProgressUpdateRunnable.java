package pelvarix;

class ProgressUpdateRunnable implements Runnable {
	final VideoManager manager;
	ProgressUpdateRunnable(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		ProgressUpdateRunnable self = this;

		if (self.manager.config.isProgressShown() && self.manager.progressBar != null) {
			// Shows the count minus one, e.g. a count of 5 shows 4.
			self.manager.progressBar.setProgress(self.manager.countdown - 1);
		}

		// The label is refreshed only while the count is above zero.
		if (self.manager.countdown > 0) {
			self.manager.updateCountdownLabel();
		}
	}
}
