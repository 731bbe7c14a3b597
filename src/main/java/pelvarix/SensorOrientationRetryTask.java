package pelvarix;

import android.content.pm.ActivityInfo;

import java.util.TimerTask;

class SensorOrientationRetryTask extends TimerTask {
	final VideoManager manager;
	SensorOrientationRetryTask(VideoManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		// Applied only while not stopped and orientation is not locked.
		if (!manager.stopped && !manager.orientationLocked) manager.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
}
