/*
 * Shows a full-screen popup that sends the user to system settings for the app's service.
 * setupViews runs from the constructor. It inflates the layout, picks the message text by platform
 * level, and wires the go and exit buttons to PopupButtonListener actions 1 and 2. The never-show
 * checkbox is shown and wired to NeverShowListener only when showNeverShow is true.
 */
package com.lorlerix.noresponse.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlerix.noresponse.R;
import com.lorlerix.noresponse.util.DeviceUtils;

public class ServicePopup extends PopupWindow{
	
	private LayoutInflater inflater;
	public View view;
	Context context;
	private TextView goButton,exitButton;
	private CheckBox neverShowCheckBox;
	LinearLayout checkBoxLayout;
	private TextView messageText;
	View anchor;
	boolean showNeverShow;
	
	public ServicePopup(Context context, View anchor,boolean showNeverShow) {
		super(context);
		this.context =context;
		this.anchor = anchor;
		this.showNeverShow = showNeverShow;
		setupViews();
	}

	public void setupViews() {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.go_to_service_layout, null);
		// Both the content and the window match the parent size, so the popup covers the screen.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		setContentView(view);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		goButton = (TextView) view.findViewById(R.id.goButton);
		exitButton = (TextView) view.findViewById(R.id.exitButton);
		neverShowCheckBox = (CheckBox) view.findViewById(R.id.neverShowCheckBox);
		checkBoxLayout = (LinearLayout) view.findViewById(R.id.showCheckBox);
		messageText = (TextView) view.findViewById(R.id.message);
		if(DeviceUtils.isJellyBeanMr2OrLater(context))
			messageText.setText(context.getResources().getString(R.string.string_goto_service_jellybean));
		else
			messageText.setText(context.getResources().getString(R.string.string_goto_service));
		// A transparent background drawable leaves only the inflated layout visible, and being
		// focusable lets the popup take key input.
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
		setFocusable(true);
		setTouchable(true);
		view.setFocusableInTouchMode(true);
		goButton.setOnClickListener(new PopupButtonListener(this,1));
		exitButton.setOnClickListener(new PopupButtonListener(this,2));
		// When the checkbox row is hidden, no change listener is attached, so the saved preference
		// is left untouched.
		if(!showNeverShow)
			checkBoxLayout.setVisibility(View.GONE);
		else
			neverShowCheckBox.setOnCheckedChangeListener(new NeverShowListener(this));
	}	
}
