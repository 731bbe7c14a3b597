/*
 * Asks the manager to release buffering; BufferingCloseTimerTask posts it to the UI thread.
 */
package pelvarix;

class ReleaseBufferingRunnable implements Runnable {
    final VideoManager manager;
    ReleaseBufferingRunnable(VideoManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.releaseBuffering();
    }
}
