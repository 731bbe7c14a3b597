/*
 * Plain record of one stored message, rendered as a child row and handed to click listeners.
 */
package com.lorlerix.noresponse.messages;

import android.graphics.Bitmap;

public class Message2 {
    public long timestamp;
    public String senderName;
    public String text;
    public String type;
    public String sticker;
    public String threadName;
    public long pictureId;
    public Bitmap avatar;

}
