/*
 * Button command that starts playback by calling start on the manager's video view.
 */
package pelvarix;

class VideoStartCommand implements ButtonCommand {
	final VideoManager manager;
	VideoStartCommand(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void execute() {
		manager.videoView.start();
	}
}
