/*
 * Adds no behavior: the constructor passes the activity up, and clicks run
 * Step1CloseListener.onClick.
 */
package com.lorlerix.noresponse.ui;

/** Closes the introduction from its page as Step1CloseListener does. */
class Step5CloseListener extends Step1CloseListener {
	Step5CloseListener(IntroductionActivity activity) {
		super(activity);
	}
}
