/*
 * Sets the progress bar to countdown minus one, e.g. countdown 5 shows 4, and refreshes the
 * countdown label while it is positive.
 */
package pelvarix;

class ProgressUpdateRunnable implements Runnable {
	final VideoManager manager;
	ProgressUpdateRunnable(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		if (manager.config.isProgressShown() && manager.progressBar != null) {
			manager.progressBar.setProgress(manager.countdown - 1);
		}

		if (manager.countdown > 0) {
			manager.updateCountdownLabel();
		}
	}
}
