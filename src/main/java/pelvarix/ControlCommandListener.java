/*
 * Button listener that copies the manager's current command and icon onto the control button each
 * time it fires.
 */
package pelvarix;

class ControlCommandListener implements ControlButtonListener {
	final VideoManager manager;
	ControlCommandListener(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAction(ControlButton button) {
		button.setCommand(manager.getButtonCommand());
		button.setButtonIcon(manager.getButtonIcon());
	}
}
