/*
 * Timer task that emits a time-update event with the current second each time the playing position
 * crosses into a new second.
 */
package pelvarix;

import java.util.TimerTask;

class TimeUpdateTask extends TimerTask {
	final VideoManager manager;
	private int lastSecond = -1;

	TimeUpdateTask(VideoManager manager) {
		super();
		this.manager = manager;
	}

    /**
     * Rounds up only when the remainder is at least 800 ms: 2850 gives 3, 2799 gives 2.
     */
    private int toSeconds(int millis) {
        int ms = millis % 1000;
        if ( ms >= 800) {
            return (int)Math.round(millis / 1000.0);
        }
    
        return (int)(millis / 1000.0);
    }

	@Override
	public void run() {
		try {
			if (manager.mediaPlayer != null && manager.mediaPlayer.isPlaying()) {
				int pos = manager.getPosition();
				int sec =toSeconds(pos);

				if (lastSecond != sec) {
					lastSecond = sec;

					manager.eventParams.put("current_time", sec);
					manager.trackEvent("video_timeupdate", manager.eventParams);
				}
			}
		} catch (Exception ignored) {}
	}
}
