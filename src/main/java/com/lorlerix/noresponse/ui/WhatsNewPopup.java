/*
 * Full-screen popup built from dialog_whatsnew with an OK button and a buy link. The link shows
 * the string_buy_fattu resource fully underlined. Tapping the link runs WhatsNewClickListener
 * action 0, and OK runs action 1, which records the notice as seen. Unlike the welcome and delete
 * popups, it takes only a context and keeps no anchor or parent view.
 */
package com.lorlerix.noresponse.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlerix.noresponse.R;

public class WhatsNewPopup extends PopupWindow {
    public View contentView;
    private LayoutInflater inflater;
    private TextView okButton, buyMessage;
    Context context;

    public WhatsNewPopup(Context context) {
        super(context);
        this.context = context;
        // Runs after context is set because initViews reads it.
        initViews();
    }

    public void initViews() {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the XML root's layout params, so match-parent params
        // are set explicitly right after.
        contentView = inflater.inflate(R.layout.dialog_whatsnew, null);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setContentView(contentView);

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));

        okButton = (TextView) contentView.findViewById(R.id.okButton);
        buyMessage = (TextView) contentView.findViewById(R.id.buyMessage);
        
        String text = context.getResources().getString(R.string.string_buy_fattu);
        SpannableString content = new SpannableString(text);
        // The span runs from 0 to the text length, so every character is underlined; for example,
        // a 12-character string gets one span from 0 to 12.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        buyMessage.setText(content);
        
        buyMessage.setOnClickListener(new WhatsNewClickListener(this, 0));

        // Focusable so the popup receives key events, such as back, while it is showing.
        setFocusable(true);
        setTouchable(true);
        contentView.setFocusableInTouchMode(true);
        okButton.setOnClickListener(new WhatsNewClickListener(this, 1));
    }
}
