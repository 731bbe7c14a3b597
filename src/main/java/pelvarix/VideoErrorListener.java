/*
 * On any player error, logs the codes and finishes the activity; returning true marks the error
 * handled, so the completion listener is not called.
 */
package pelvarix;

import android.media.MediaPlayer;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
	VideoErrorListener(VideoManager manager) {
		this.manager = manager;
	}

	final VideoManager manager;
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.logWarn("VideoManager", "Video OnErrorListener what:" + what + " extra:" + extra);
		manager.activity.finish();
		return true;
	}
}
