/*
 * Info listener that handles no info events; returning false reports each one as not handled.
 */
package pelvarix;

import android.media.MediaPlayer;

class VideoInfoListener implements MediaPlayer.OnInfoListener {
	final VideoManager manager;

	VideoInfoListener(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;

	}

}
