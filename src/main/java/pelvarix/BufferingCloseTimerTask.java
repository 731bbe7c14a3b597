/*
 * Timer task that, while the manager has no media player, posts ReleaseBufferingRunnable to the UI
 * thread so buffering is released there; any exception is logged, not rethrown.
 */
package pelvarix;

import java.util.TimerTask;

class BufferingCloseTimerTask extends TimerTask {
    final VideoManager manager;
    BufferingCloseTimerTask(VideoManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            if (manager.mediaPlayer == null) {
                manager.activity.runOnUiThread(new ReleaseBufferingRunnable(manager));
            }
        }
        catch (Exception ex) {
            Logger.log("VideoManager", "PutBufferingCloseButtonTimerTask throw Exception", ex);
        }
    }

}
