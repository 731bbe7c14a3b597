package pelvarix;

import java.util.TimerTask;

class SensorOrientationTask extends TimerTask {
	final VideoManager manager;
	SensorOrientationTask(VideoManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		// 4 is ActivityInfo.SCREEN_ORIENTATION_SENSOR; applied only while not stopped and
		// orientation is not locked.
		if (!manager.stopped && !manager.orientationLocked) manager.activity.setRequestedOrientation(4);
	}
}
