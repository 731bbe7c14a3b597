/*
 * Hides the top bar, bottom button, optional progress, controls and, unless playback has ended,
 * the play/pause control, but only while a player exists, is playing and the manager is not
 * stopped.
 */
package pelvarix;

import android.view.View;

class HideControlsRunnable implements Runnable {
	final VideoManager manager;
	HideControlsRunnable(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		try {
			if (manager.mediaPlayer == null || !manager.mediaPlayer.isPlaying() || manager.stopped) return;

			// Acts only when at least one of the top bar or bottom button is still visible.
			if (manager.topBar.getVisibility() == View.VISIBLE || manager.bottomButton.getVisibility() == View.VISIBLE) {
				if (!manager.mediaPlayer.isPlaying()) return;

				manager.setTopControlsHidden(true);
				manager.setBottomControlsHidden(true);

				if (manager.config.isProgressVisible()) {
					manager.setProgressHidden(true);
				}

				manager.setControlsHidden(true);

				if (!manager.ended) {
					manager.setPlayPauseHidden(true);
				}
			}
		} catch (Exception e) {
			Logger.log("VideoManager", "HideTopBottomPlayPauseRunnable throw Exception:e", e);
		}
	}
}
