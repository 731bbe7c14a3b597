package pelvarix;

class ControlCommandListener implements ControlButtonListener {
	final VideoManager manager;
	ControlCommandListener(VideoManager manager) {
		this.manager = manager;
	}

	@Override
	public void onAction(ControlButton button) {
		ControlCommandListener self = this;

		// Each action syncs the button's command and icon with the manager's current state.
		button.setCommand(self.manager.getButtonCommand());
		button.setButtonIcon(self.manager.getButtonIcon());
	}
}
