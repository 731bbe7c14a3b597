/*
 * Sends the ad's tracking requests: update, fed with position and duration, fires start and the
 * three quartiles in order, complete ends the series, and init rewinds it for another play. Each
 * request runs on its own thread and tells a callback after the server answers.
 */
package pelvarix;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Holds the ad's tracking URLs and requests them: start and the quartiles as playback passes
 * them, complete at the end, replay when tracking starts again.
 */
class TrackingManager {
	final VideoManager manager;
	final Map<String, String> urls;
	/** 0 start, 1 to 3 the quartiles, 4 when all are sent. */
	private volatile int nextQuartile;
	private boolean initialised;

	TrackingManager(VideoManager manager, Map<String, String> urls) {
		this.manager = manager;
		this.urls = urls;
	}

	/** Starts tracking a play from the beginning; every start after the first is a replay. */
	void init() {
		if (initialised) send(urls.get("replay"), 0, new ReplayTrackingCallback(manager));
		initialised = true;
		nextQuartile = 0;
	}

	/** Sends start and each quartile once, as the position passes it. */
	void update(int position, int duration) {
		// Quartile n is due once position/duration reaches n/4, and the loop catches up after a
		// jump. Example: duration 20000, position 5000, nextQuartile 0: start is sent, then 20000
		// >= 20000 sends firstQuartile, and 20000 < 40000 stops.
		while (position > 0 && duration > 0 && nextQuartile < 4 && position * 4L >= (long) duration * nextQuartile) {
			switch (nextQuartile++) {
				case 0: send(urls.get("start"), 0, new ActivityHttpCallback3(manager)); break;
				case 1: send(urls.get("firstQuartile"), 25, new ActivityHttpCallback5(manager)); break;
				case 2: send(urls.get("midpoint"), 50, new ActivityHttpCallback11(manager)); break;
				default: send(urls.get("thirdQuartile"), 75, new ActivityHttpCallback13(manager));
			}
		}
	}

	void complete() {
		// No quartile follows until init sets the counter back to 0.
		nextQuartile = 4;
		send(urls.get("complete"), 100, new ActivityHttpCallback25(manager));
	}

	/** Requests the URL off the UI thread and tells the callback once it has answered. */
	static void send(final String url, final int percent, final HttpCallback callback) {
		if (url == null) return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					// Reading the response code makes the request go out; its value is ignored,
					// and any exception skips the callback and is only logged.
					connection.getResponseCode();
					connection.disconnect();
					callback.onHttpCallback(url, percent);
				} catch (Exception e) {
					Logger.logWarn("VideoManager", "tracking request failed: " + url, e);
				}
			}
		}).start();
	}
}
