package pelvarix;

/**
 * Pauses on the UI thread; any failure is ignored.
 */
class PauseByTimeRunnable implements Runnable {
	final PauseByTimeTask task;
	PauseByTimeRunnable(PauseByTimeTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			PauseByTimeTask outerTask;
			outerTask = task;
			(outerTask).manager.pauseVideo();
		} catch (Exception ignored) {}
	}
}
