/*
 * Refreshes the manager's bottom button on the UI thread.
 */
package pelvarix;

class RefreshRunnable implements Runnable {
	final RefreshTimerTask task;
	RefreshRunnable(RefreshTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.manager.updateBottomButton();
	}
}
