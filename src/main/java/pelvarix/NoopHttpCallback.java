/*
 * HttpCallback whose callback ignores every call; the stored manager is not read.
 */
package pelvarix;

class NoopHttpCallback implements HttpCallback {
	final VideoManager manager;
	NoopHttpCallback(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void onHttpCallback(String url, int percent) {}
}
