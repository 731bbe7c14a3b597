/*
 * Called by ActionButton with itself once its command, if any, has run.
 */
package pelvarix;

/**
 * Told after a control button has run its command.
 */
interface ControlButtonListener {
	void onAction(ControlButton button);
}
