/*
 * UI-thread steps run once playback is detected: set up the video view, update layout, schedule
 * progress and reset controls.
 */
package pelvarix;

class PlaybackStartedRunnable implements Runnable {
	final VideoManager manager;
	PlaybackStartedRunnable(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.setupVideoView();
		manager.updateLayout();
		manager.scheduleProgress();
		manager.resetControlsState();
	}
}
