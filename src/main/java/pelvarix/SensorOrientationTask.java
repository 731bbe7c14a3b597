package pelvarix;

import android.content.pm.ActivityInfo;

import java.util.TimerTask;

class SensorOrientationTask extends TimerTask {
	final VideoManager manager;
	SensorOrientationTask(VideoManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		// Applied only while not stopped and orientation is not locked.
		if (!manager.stopped && !manager.orientationLocked) manager.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
}
