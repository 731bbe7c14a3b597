/*
 * Shows the manager's playback UI; ShowPlaybackUiTimerTask posts it to the UI thread.
 */
package pelvarix;

class ShowPlaybackUiRunnable implements Runnable {
	final VideoManager manager;
	ShowPlaybackUiRunnable(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.showPlaybackUi();
	}
}
