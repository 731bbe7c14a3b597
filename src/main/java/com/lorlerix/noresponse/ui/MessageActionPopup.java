/*
 * Shows a wrap-content action menu for one message. initView picks a layout from the message type,
 * shows or hides the related row depending on the current search filter, and gives the open, copy,
 * share and related buttons one PopupActionClickListener each, coded 0 to 3. Taps outside the
 * popup dismiss it, and PopupKeyListener closes it on the menu key. The listeners read context,
 * item and mainActivity back from this popup.
 */
package com.lorlerix.noresponse.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableRow;

import com.lorlerix.noresponse.R;
import com.lorlerix.noresponse.messages.Message2;

public class MessageActionPopup extends PopupWindow {
	public View contentView;
	private LayoutInflater inflater;
	Context context;
	/**
	 * Its type string picks the layout; its text and sender name are used by the actions in
	 * PopupActionClickListener.
	 */
	Message2 item;
	MainActivity mainActivity;
	
	public MessageActionPopup(Context context, Message2 item, MainActivity activity) {
		super(context);
		this.context = context;
		this.item = item;
		mainActivity = activity;
		initView();
	}
	
	
	public void initView() {
		inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		// The "facebook" and "facebook_page" types share one layout, and "line" uses another.
		if (item.type.equals("facebook") || item.type.equals("facebook_page"))
			contentView = inflater.inflate(R.layout.popup_menu_fb, null);
		else if (item.type.equals("line"))
			contentView = inflater.inflate(R.layout.popup_menu_line, null);
		// Page messages reuse the same layout but get a different label on the open button.
		if (item.type.equals("facebook_page"))
			((Button) contentView.findViewById(R.id.openButton)).setText(context.getResources().getString(R.string.string_open_facebook_page));
		contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(contentView);
		setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
		Button openButton = (Button) contentView.findViewById(R.id.openButton);
		Button copyButton = (Button) contentView.findViewById(R.id.copyButton);
		Button shareButton = (Button) contentView.findViewById(R.id.shareButton);
		Button relatedButton= (Button) contentView.findViewById(R.id.relatedButton);
		TableRow relatedTableRow = (TableRow) contentView.findViewById(R.id.relatedTableRow);
		TableRow relatedButtonLine = (TableRow) contentView.findViewById(R.id.relatedButtonLine);
		// The related row and its divider are shown only when MainActivity.filterText is empty.
		// Visibility is changed only when it differs.
		if (MainActivity.filterText.isEmpty()) {
			if (relatedTableRow.getVisibility() != View.VISIBLE)
				relatedTableRow.setVisibility(View.VISIBLE);
			if (relatedButtonLine.getVisibility() != View.VISIBLE)
				relatedButtonLine.setVisibility(View.VISIBLE);
		}
		else {
			if (relatedTableRow.getVisibility() != View.GONE)
				relatedTableRow.setVisibility(View.GONE);
			if (relatedButtonLine.getVisibility() != View.GONE)
				relatedButtonLine.setVisibility(View.GONE);
		}
		// The codes 0 to 3 match the cases in PopupActionClickListener.onClick: open, copy, share
		// and related search.
		openButton.setOnClickListener(new PopupActionClickListener(this, 0));
		copyButton.setOnClickListener(new PopupActionClickListener(this, 1));
		shareButton.setOnClickListener(new PopupActionClickListener(this, 2));
		relatedButton.setOnClickListener(new PopupActionClickListener(this, 3));
		setFocusable(true);
		setTouchable(true);
		// Taps outside the popup's bounds dismiss it.
		setOutsideTouchable(true);
		contentView.setFocusableInTouchMode(true);
		// The key listener only receives keys while the content view holds focus, which
		// setFocusableInTouchMode above allows.
		contentView.setOnKeyListener(new PopupKeyListener(this));
	}

}
