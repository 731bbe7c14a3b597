/*
 * HttpCallback that forwards each tracking URL and percent to the activity as a replay event, if
 * an activity exists.
 */
package pelvarix;

class ReplayTrackingCallback implements HttpCallback {
	final VideoManager manager;
	ReplayTrackingCallback(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void onHttpCallback(String url, int percent) {
		if (manager.activity != null) {
			manager.activity.onVideoTrackingReplay(url, percent);
		}
	}
}
