/*
 * Caches the date label of an inflated group row so it is looked up once.
 */
package com.lorlerix.noresponse.messages;

import android.widget.TextView;

public class GroupViewHolder {
    public TextView timeView;
}
