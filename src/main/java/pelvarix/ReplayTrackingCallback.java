package pelvarix;

class ReplayTrackingCallback implements HttpCallback {
	final VideoManager manager;
	ReplayTrackingCallback(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void onHttpCallback(String url, int i) {
		ReplayTrackingCallback self = this;

		// Replay tracking is forwarded only while an activity is attached.
		if (self.manager.activity != null) {
			self.manager.activity.onVideoTrackingReplay(url, i);
		}
	}
}
