/*
 * Adds nothing of its own; the activity goes up to Step1CloseListener, whose onClick handles
 * clicks.
 */
package com.lorlerix.noresponse.ui;

/** Closes the introduction from its page as Step1CloseListener does. */
class Step3CloseListener extends Step1CloseListener {
	Step3CloseListener(IntroductionActivity activity) {
		super(activity);
	}
}
