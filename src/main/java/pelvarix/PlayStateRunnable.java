/*
 * On the UI thread, compares the player's current state with the state captured when the task was
 * created and tracks a play or pause event only if it changed.
 */
package pelvarix;

class PlayStateRunnable implements Runnable {
	final PlayStateTimerTask task;
	PlayStateRunnable(PlayStateTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			boolean playing = task.manager.mediaPlayer.isPlaying();

			if (task.manager.mediaPlayer.isPlaying() != task.wasPlaying) {
				if (playing) {
					task.manager.trackEvent("video_play", null);
				} else {
					task.manager.trackEvent("video_pause", null);
				}
			}
		} catch (Exception ignored) {}
	}
}
