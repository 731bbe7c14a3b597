/*
 * HttpCallback bound to one VideoManager; on each callback it reads the manager's activity only
 * when one is attached.
 */
package pelvarix;

import com.pelvarix.widget.PelvarixActivity;

class ActivityHttpCallback11 implements HttpCallback {
	final VideoManager manager;
	ActivityHttpCallback11(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void onHttpCallback(String url, int percent) {
		if (manager.activity != null) {
			PelvarixActivity activity = manager.activity;
		}
	}
}
