/*
 * Relays the player's seek-complete event onto the UI thread, where SeekCompleteRunnable tells the
 * manager the seek is done.
 */
package pelvarix;

import android.media.MediaPlayer;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	final PreparedListener preparedListener;
	SeekCompleteListener(PreparedListener preparedListener) {
		this.preparedListener = preparedListener;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		preparedListener.manager.activity.runOnUiThread(new SeekCompleteRunnable(this));
	}
}
