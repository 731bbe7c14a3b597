/*
 * Mutable holder for one command's context, target view, view hash code, parsed JSON and close-all
 * flag. dispatchCommand fills it, and the display and error steps read it. A deferred instance can
 * be pointed at a new view by updateCommandView before it is replayed.
 */
package com.gartetec.ads.adutils;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

class CommandParams {
	Context context;
	View view ;
	int code ;
	JSONObject command;
	boolean closeAll;
	final AdCommandRouter router;
	
	CommandParams(AdCommandRouter router){
		context = null;
		view = null;
		code = 0;
		command = null;
		closeAll = false;
		this.router = router;
	};
		
	public Context getContext() {
		return context;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setView(View view) {
		this.view = view;
	}

	public void setCommand(JSONObject command) {
		this.command = command;
	}


	public void setCloseAll(boolean isCloseAll) {
		this.closeAll = isCloseAll;
	}

	public View getView() {
		return view;
	}

	public int getCode() {
		return code;
	}
	
		
	public JSONObject getCommand() {
		return command;
	}

	public boolean isCloseAll() {
		return closeAll;
	}

}
