/*
 * One action without arguments, run by ActionButton before its listener is told.
 */
package pelvarix;

/**
 * What a control button does when pressed.
 */
interface ButtonCommand {
	void execute();
}
