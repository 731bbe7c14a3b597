/*
 * Handles the media player's prepared event: records the player and its video size, marks the
 * manager loaded and prepared, sets up the view and controls, applies the default volume and
 * starts the 100 ms playback check.
 */
package pelvarix;

import android.media.MediaPlayer;

import java.util.Timer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoManager manager;
	PreparedListener(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// initPlayer runs before the new player is stored in the manager.
		manager.initPlayer();
		manager.mediaPlayer = mp;
		manager.videoWidth = manager.mediaPlayer.getVideoWidth();
		manager.videoHeight = manager.mediaPlayer.getVideoHeight();
		manager.ended = false;
		manager.loading = false;
		manager.prepared = true;
		manager.trackEvent("video_loaded", null);
		manager.setupVideoView();
		manager.setupControls();

		if (manager.config.isMutedByDefault()) {
			manager.setVolume(0.0F);
			manager.setMuted(true);
		} else {
			manager.setVolume(0.6F);
			manager.setMuted(false);
		}

		// Reuses an existing timer; CheckPlayedTimerTask nulls it once playback is seen.
		if (manager.checkPlayedTimer == null) manager.checkPlayedTimer = new Timer();

		try {
			manager.checkPlayedTimer.schedule(new CheckPlayedTimerTask(manager), 100L, 100L);
		} catch (Exception ex) {
			Logger.log("VideoManager", "mCheckHasPlayedTimer.schedule throw Exception:", ex);
		}

		try
		{
			manager.mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
		}
		catch (Exception ex)
		{

		}

		// A completed video in full display with auto-advance is muted, overriding the default
		// volume chosen above.
		if (manager.completed && manager.config.getDisplayMode().equals("full") && manager.config.isAutoAdvance()) {
			manager.setVolume(0.0F);
			manager.setMuted(true);
		}
	}
}
