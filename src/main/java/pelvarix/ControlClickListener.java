/*
 * Click listener that toggles the manager's controls and logs any exception from the toggle, so it
 * does not propagate out of onClick.
 */
package pelvarix;

import android.view.View;

class ControlClickListener implements View.OnClickListener {
	final VideoManager manager;
	ControlClickListener(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(View view) {
		try {
			manager.toggleControls();
		} catch (Exception e) {
			Logger.logWarn("VideoManager", "showOrHideTopBottomPlayPauseAndScheduleHideTimer throw Exception", e);
		}
	}
}
