/*
 * Runs on the UI thread to pause the video, swallowing any exception.
 */
package pelvarix;

class PauseByTimeRunnable implements Runnable {
	final PauseByTimeTask task;
	PauseByTimeRunnable(PauseByTimeTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			task.manager.pauseVideo();
		} catch (Exception ignored) {}
	}
}
