/*
 * Control-button listener that removes the buffering view from the controls container and clears
 * both the buffering flag and the view reference.
 */
package pelvarix;

class BufferingRemoveListener implements ControlButtonListener {
	final VideoManager manager;
	BufferingRemoveListener(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAction(ControlButton button) {
		manager.controlsContainer.removeView(manager.bufferingView);
		manager.bufferingShown = false;
		manager.bufferingView = null;
	}
}
