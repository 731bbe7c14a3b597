/*
 * Full-screen confirmation popup built from delete_layout. It holds a Message2 item, the
 * MessageGroup list it came from, and its group and child indexes in public fields for code that
 * handles the buttons. The constructor records these and builds the views at once. The confirm and
 * cancel buttons go to DialogButtonListener with actions 1 and 2. deleteContent and deleteProgress
 * are kept so the prompt can be swapped for a progress view.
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
import com.lorlerix.noresponse.database.MessageDatabase;
import com.lorlerix.noresponse.messages.Message2;
import com.lorlerix.noresponse.messages.MessageGroup;

import java.util.List;

public class DeleteDialog extends PopupWindow {
    public View contentView;
    private LayoutInflater inflater;
    
    private TextView sureButton, exitButton;
    public MessageDatabase store;
    public Message2 item;
    /**
     * Stored as given with no range check, so they must still point at item within items when they
     * are used.
     */
    public int groupIndex,childIndex;
    public List<MessageGroup> items;
    Context context;
    View anchor;
    LinearLayout deleteProgress, deleteContent;
    public DeleteDialog(Context context,View anchor,Message2 item,List<MessageGroup> items,int group,int child) {
        super(context);
        this.context=context;
        this.anchor=anchor;
        this.item=item;
        this.groupIndex=group;
        this.childIndex=child;
        this.items=items;
        // Runs last because initViews reads context.
        initViews();
    }
    public void initViews() {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the XML root's layout params, so match-parent params
        // are set explicitly below.
        contentView = inflater.inflate(R.layout.delete_layout, null);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setContentView(contentView);

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        
        // Kept as fields so code outside initViews can hide the prompt and show progress during a
        // delete.
        deleteContent=(LinearLayout) contentView.findViewById(R.id.deleteContent);
        deleteProgress=(LinearLayout) contentView.findViewById(R.id.deleteProgress);
        
        sureButton=(TextView) contentView.findViewById(R.id.sureButton);
        exitButton=(TextView) contentView.findViewById(R.id.exitButton);
        
        // The transparent color is resolved through the resources before it is wrapped in a
        // ColorDrawable.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        // Focusable so the popup receives key events, such as back, while it is showing.
        setFocusable(true);
        setTouchable(true);
        contentView.setFocusableInTouchMode(true);
        // Confirm gets action 1 and cancel gets action 2.
        sureButton.setOnClickListener(new DialogButtonListener(this, 1));
        exitButton.setOnClickListener(new DialogButtonListener(this, 2));
        
    }
}
