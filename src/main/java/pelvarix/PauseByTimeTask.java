/*
 * Timer task that pauses playback when the position reaches one of the configured pause times,
 * posting the pause to the UI thread.
 */
package pelvarix;

import java.util.List;
import java.util.TimerTask;

class PauseByTimeTask extends TimerTask {
    final VideoManager manager;
    /**
     * Position in ms at the last triggered pause; -1 means none yet.
     */
    private int lastPauseTime = -1;

    PauseByTimeTask(VideoManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            if (manager.mediaPlayer != null && manager.mediaPlayer.isPlaying()) {
               
                int pos = manager.getPosition();

                if(100 < pos && pos < 200){
                    lastPauseTime = -1; //Reset ignore ms, when replay the video.
                }

                // Skips checks within 80 ms of the last pause, so one pause time fires once.
                if (pos - lastPauseTime > 80) {
                    List<Integer> pauseTimes = manager.config.getPauseTimes();
                    for (Integer pauseTime : pauseTimes) {
                        // pause times are given in seconds
                        int ms = pauseTime.intValue() * 1000;
                        // Matches when pos is 1 to 99 ms past the mark, e.g. pause time 5 s gives
                        // 5000 ms and pos 5040 fires; 5000 itself does not.
                        if (pos - ms > 0 && pos - ms < 100) {
                            lastPauseTime = pos;
                            manager.activity.runOnUiThread(new PauseByTimeRunnable(this));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logWarn("VideoManager", "PauseByTimeLocationTimerTask throw exception: " + e.getMessage());
        }
    }
}
