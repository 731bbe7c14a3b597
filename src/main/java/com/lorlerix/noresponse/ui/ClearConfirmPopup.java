/*
 * Builds a full-screen popup asking to confirm clearing a message group. The constructor stores
 * the mode, group position and anchor, then initView inflates clear_layout, picks the prompt text
 * from the mode, and wires both buttons to DeleteDialogClickListener with this popup. The content
 * and progress layouts are kept in package fields, so the listeners that receive this popup can
 * reach them.
 */
package com.lorlerix.noresponse.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlerix.noresponse.R;
import com.lorlerix.noresponse.database.MessageDatabase;

public class ClearConfirmPopup extends PopupWindow {
	Context context;
	/**
	 * 0 selects one delete prompt and 1 another; any other value leaves the layout's default
	 * message text.
	 */
	int clearMode;
	int groupPosition;
	View anchorView;
	public View contentView;
	private LayoutInflater inflater;
	private TextView sureButton;
	private TextView exitButton;
	private TextView messageText;
	LinearLayout deleteContentLayout;
	LinearLayout deleteProgressLayout;
	/**
	 * Never assigned in this class; it stays null unless set from outside.
	 */
	public MessageDatabase storage;
	
	public ClearConfirmPopup(Context context, View anchorView, int clearMode, int groupPosition) {
		super(context);
		this.context = context;
		this.anchorView = anchorView;
		this.clearMode = clearMode;
		this.groupPosition = groupPosition;
		// initView runs inside the constructor, so clearMode must already be stored when it is
		// read there.
		initView();
	}
	
	
	public void initView() {
		inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		contentView = inflater.inflate(R.layout.clear_layout, null);
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(contentView);
		deleteContentLayout = (LinearLayout) contentView.findViewById(R.id.deleteContent);
		deleteProgressLayout = (LinearLayout) contentView.findViewById(R.id.deleteProgress);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		sureButton = (TextView) contentView.findViewById(R.id.sureButton);
		exitButton = (TextView) contentView.findViewById(R.id.exitButton);
		messageText = (TextView) contentView.findViewById(R.id.message);
		if (clearMode == 0 )
			messageText.setText(context.getResources().getString(R.string.string_delete_group_facebook));
		else if (clearMode == 1)
			messageText.setText(context.getResources().getString(R.string.string_delete_group_line));
		setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
		// Focusable makes the popup take input focus, so the back key reaches it rather than the
		// window beneath.
		setFocusable(true);
		setTouchable(true);
		contentView.setFocusableInTouchMode(true);
		// Both buttons share one listener class, told apart only by the code 1 or 2.
		sureButton.setOnClickListener(new DeleteDialogClickListener(this, 1));
		exitButton.setOnClickListener(new DeleteDialogClickListener(this, 2));
	}
	

}
