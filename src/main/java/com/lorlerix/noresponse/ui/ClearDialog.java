/*
 * Full-screen popup that asks the user to confirm clearing every stored message of one kind. The
 * constructor stores its arguments and builds the views at once. tabType 0 shows the "facebook"
 * prompt and 1 the "line" prompt, and any other value keeps the layout's own text. The confirm
 * button starts a ClearMessagesTask, which reads type, context, fragment and the two layout fields
 * from this object and writes store. The cancel button only dismisses the popup.
 */
package com.lorlerix.noresponse.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlerix.noresponse.R;
import com.lorlerix.noresponse.database.MessageDatabase;

public class ClearDialog extends PopupWindow {
    public View contentView;
    private LayoutInflater inflater;

    private TextView message, sureButton, exitButton;
    /**
     * Assigned by ClearMessagesTask on its background thread each time a clear runs, and null
     * until then.
     */
    public MessageDatabase store;
    Context context;
    View anchor;
    /**
     * Selects both the prompt text here and, through ClearMessagesTask, which message kinds are
     * deleted and which list screen is refreshed.
     */
    int type;
    /**
     * ClearMessagesTask casts this to MessageFragment2 for type 0 or MessageFragment for type 1,
     * so it must match type; a mismatched cast is caught there and only dismisses the popup.
     */
    Fragment fragment;
    /**
     * The task hides deleteContent and shows deleteProgress before its background work starts.
     */
    LinearLayout deleteProgress, deleteContent;

    public ClearDialog(Context context, View anchor, int tabType, Fragment fragment) {
        super(context);
        this.context = context;
        this.anchor = anchor;
        type = tabType;
        this.fragment = fragment;
        // Runs after the fields are set because initViews reads context and type.
        initViews();
    }

    public void initViews() {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the XML root's layout params, so match-parent params
        // are set explicitly right after.
        contentView = inflater.inflate(R.layout.clear_layout, null);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setContentView(contentView);

        deleteContent = (LinearLayout) contentView.findViewById(R.id.deleteContent);
        deleteProgress = (LinearLayout) contentView.findViewById(R.id.deleteProgress);

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        sureButton = (TextView) contentView.findViewById(R.id.sureButton);
        exitButton = (TextView) contentView.findViewById(R.id.exitButton);
        message = (TextView) contentView.findViewById(R.id.message);
        if (type == 0) {
            message.setText(context.getResources().getString(R.string.string_delete_facebook));
        } else if (type == 1) {
            message.setText(context.getResources().getString(R.string.string_delete_line));
        }
        setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        // Focusable so the popup itself receives key events, such as back, while it is showing.
        setFocusable(true);
        setTouchable(true);
        contentView.setFocusableInTouchMode(true);
        // Action 1 runs the clear and action 2 only dismisses.
        sureButton.setOnClickListener(new ClearDialogClickListener(this, 1));
        exitButton.setOnClickListener(new ClearDialogClickListener(this, 2));

    }
}
