/*
 * Delayed step of a replay that logs and re-initialises the tracking manager when one is set.
 */
package pelvarix;

class ReplayTrackingRunnable implements Runnable {
	final ReplayListener listener;
	ReplayTrackingRunnable(ReplayListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (listener.manager.trackingManager != null) {
			Logger.log("VideoManager", "Call trackingManager.init()");
			listener.manager.trackingManager.init();
		}
	}
}
