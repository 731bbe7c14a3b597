/*
 * Called by TrackingManager.send on its request thread, only after a response arrived.
 */
package pelvarix;

/**
 * Told when a tracking request has been sent: the URL and the percent or index it was sent for.
 */
interface HttpCallback {
	void onHttpCallback(String url, int percent);
}
