/*
 * Handles taps on a message row's icons, chosen by action. Action 1 opens a delete dialog for the
 * message at the stored group and child positions. Action 2 launches the installed app that
 * matches the message type, or shows a not-installed toast. The adapter builds a fresh instance
 * for each icon on every bind, so the stored positions reflect the data at bind time. Taps for
 * which DeviceUtils.isFastClick returns true do nothing.
 */
package com.lorlerix.noresponse.messages;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.lorlerix.noresponse.R;
import com.lorlerix.noresponse.util.DeviceUtils;
import com.lorlerix.noresponse.ui.DeleteDialog;

public class ItemClickListener implements View.OnClickListener {
    /**
     * Only 1 and 2 do anything; any other value makes a tap a no-op.
     */
    private int action;
    private Context context;
    private Message2 message;
    final MessageAdapter adapter;
    private View itemView;
    private int groupPosition, childPosition;

    /**
     * @param action=1->DeleteDialog
     * @param action=2->open Facebook, Facebook Pages or Line
     * */

    public ItemClickListener(MessageAdapter adapter,int action,Context context,Message2 message, View itemView,int groupPosition, int childPosition) {
        this.adapter = adapter;
        this.action=action;
        this.context=context;
        this.itemView=itemView;
        this.message=message;
        this.groupPosition=groupPosition;
        this.childPosition=childPosition;
    }

    public void onClick(View view) {
        if (!DeviceUtils.isFastClick()) {
            switch (action) {
                case 1:
                    //刪除
                    DeleteDialog mDeleteDialog = new DeleteDialog(context, adapter.rootView,message,adapter.groups,groupPosition,childPosition);
                    mDeleteDialog.setAnimationStyle(R.style.PopupAnimation);
                    // Centred with zero offsets; itemView only supplies the window the dialog
                    // attaches to.
                    mDeleteDialog.showAtLocation(itemView, Gravity.CENTER, 0, 0);
                    break;
                case 2:
                    //開啟Fb或Line
                    if(message.type.equals("facebook")){
                        // getLaunchIntentForPackage returns null when the package is not installed
                        // or has no launcher entry, and that selects the toast branch. A type
                        // other than "facebook", "facebook_page" or "line" does nothing.
                        Intent intent2publisher = context.getPackageManager().getLaunchIntentForPackage("com.facebook.orca");
                        if (intent2publisher != null) {
                            // NEW_TASK lets the start succeed even when context is not an
                            // Activity.
                            intent2publisher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent2publisher);
                        }else {
                            Toast.makeText(context,context.getResources().getString(R.string.string_noinstall_facebook),Toast.LENGTH_SHORT).show();
                        }
                    }else if(message.type.equals("facebook_page")){
                        Intent intent2publisher2 = context.getPackageManager().getLaunchIntentForPackage("com.facebook.pages.app");
                        if (intent2publisher2 != null) {
                            intent2publisher2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent2publisher2);
                        }else {
                            Toast.makeText(context,context.getResources().getString(R.string.string_noinstall_facebook_page),Toast.LENGTH_SHORT).show();
                        }
                    }else if(message.type.equals("line")){
                        Intent intent2publisher3 = context.getPackageManager().getLaunchIntentForPackage("jp.naver.line.android");
                        if (intent2publisher3 != null) {
                            intent2publisher3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent2publisher3);
                        }else {
                            Toast.makeText(context,context.getResources().getString(R.string.string_noinstall_line), Toast.LENGTH_SHORT).show();
                        }
                    }
                break;
        }
    }
    }
}
