/*
 * Adds nothing of its own; the activity goes up to Step1CloseListener, whose onClick handles
 * clicks.
 */
package com.lorlerix.noresponse.ui;

/** Closes the introduction from its page as Step1CloseListener does. */
class Step4CloseListener2 extends Step1CloseListener {
	Step4CloseListener2(IntroductionActivity activity) {
		super(activity);
	}
}
