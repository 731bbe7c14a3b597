/*
 * Handles a delete dialog button by its action code: 1 starts a DeleteMessageTask for the dialog,
 * 2 dismisses the dialog, and any other code does nothing.
 */
package com.lorlerix.noresponse.ui;

import android.view.View;

public class DialogButtonListener implements View.OnClickListener{

	private int action=0;
	final DeleteDialog dialog;
	
	public DialogButtonListener(DeleteDialog dialog, int action) {
		super();
		this.dialog = dialog;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		switch(action){
		
		case 1:
			new DeleteMessageTask(dialog).execute();
			break;
		case 2:
			dialog.dismiss();
			break;
		}
	}

}
