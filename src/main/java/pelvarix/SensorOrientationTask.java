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
		SensorOrientationTask self;
		self = SensorOrientationTask.this;
		// 4 is ActivityInfo.SCREEN_ORIENTATION_SENSOR; applied only while not stopped and
		// orientation is not locked.
		if (!(self).manager.stopped && !self.manager.orientationLocked) self.manager.activity.setRequestedOrientation(4);
	}
}
