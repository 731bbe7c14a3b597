package com.lorlerix.noresponse.messages;

import android.content.Context;
import android.database.Cursor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SenderAvatarLoader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {
    final MessageAdapter adapter;

    public SenderAvatarLoader(MessageAdapter adapter,Context context) {
        super(context);
        this.adapter=adapter;
    }

    public ByteArrayInputStream loadAvatarBlob(long id) {
        ByteArrayInputStream senderPicBlob = null;
        try{
            // Any failure is swallowed and returns null, including an empty result where
            // moveToFirst fails and getBlob throws.
            Cursor cursor = adapter.database.database.query("message_table" , new String[]{"user_pic"}, "_id=?", new String[]{Long.toString(id)}, null, null, null);
            cursor.moveToFirst();
            byte[] tempPic = cursor.getBlob(cursor.getColumnIndex("user_pic"));
            cursor.close();
            senderPicBlob = tempPic != null ? new ByteArrayInputStream(tempPic) : null;
        }catch (Exception e){
        }
        return senderPicBlob;
    }

    @Override
    protected InputStream getStreamFromOtherSource(String uri, Object extra) throws IOException {
        return uri.startsWith("db://") ? loadAvatarBlob(Long.parseLong(uri.substring("db://".length()))) : super.getStreamFromOtherSource(uri, extra);
    }
}
