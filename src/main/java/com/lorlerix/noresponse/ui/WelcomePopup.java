/*
 * Full-screen popup built from welcome_layout with a go button and a skip button, which are wired
 * to WelcomeClickListener as actions 1 and 2. It keeps the caller's context, anchor and parent
 * view so the listener can start an activity or show the next popup over the same parent.
 */
package com.lorlerix.noresponse.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlerix.noresponse.R;

public class WelcomePopup extends PopupWindow {
    public View contentView;
    private LayoutInflater inflater;
    
    private TextView goButton, exitButton;
    
    Context context;
    /**
     * Neither view is used here: WelcomeClickListener passes anchor to ServicePopup and shows that
     * popup over parent.
     */
    View anchor, parent;
    public WelcomePopup(Context context,View anchor,View parent) {
        super(context);
        this.context=context;
        this.anchor=anchor;
        this.parent=parent;
        // Runs after the field assignments because initViews reads context.
        initViews();
    }
    public void initViews() {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the XML root's layout params, so match-parent params
        // are set explicitly right after.
        contentView = inflater.inflate(R.layout.welcome_layout, null);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setContentView(contentView);

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        
        goButton=(TextView) contentView.findViewById(R.id.goButton);
        exitButton=(TextView) contentView.findViewById(R.id.exitButton);
        
        setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        // Focusable so the popup receives key events, such as back, while it is showing.
        setFocusable(true);
        setTouchable(true);
        contentView.setFocusableInTouchMode(true);
        goButton.setOnClickListener(new WelcomeClickListener(this, 1));
        exitButton.setOnClickListener(new WelcomeClickListener(this, 2));
    }
}
