package pelvarix;

class BufferingRemoveListener implements ControlButtonListener {
	final VideoManager manager;
	BufferingRemoveListener(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAction(ControlButton button) {
		BufferingRemoveListener self = this;

		// The view is removed first, then the flag and reference are cleared together.
		self.manager.controlsContainer.removeView(self.manager.bufferingView);
		self.manager.bufferingShown = false;
		self.manager.bufferingView = null;
	}
}
