/*
 * Stores captured messages in one SQLite table, message_table, and reads them back as Message2
 * objects. Every method lazily opens the helper's database and keeps the handle in the shared
 * database field, so later calls reuse whichever handle was opened first. Callers insert messages,
 * load the newest 100 "line" or Facebook messages (optionally only rows with a smaller _id) along
 * with a flag saying whether more remain, and delete rows by type, row id, day or age. Exceptions
 * are swallowed: counts and row ids come back as -1 and loaders return null on failure.
 */
package com.lorlerix.noresponse.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import com.lorlerix.noresponse.messages.Message2;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Uses the file name "message.db" at schema version 2; raising the version passed to super is what
 * makes Android call onUpgrade on existing installs.
 */
public class MessageDatabase extends SQLiteOpenHelper
{
  /**
   * Shared, lazily opened handle. Each data method fills it only when it is null, and the open*
   * methods overwrite it.
   */
  public SQLiteDatabase database;
  private int counter = 0;

  public MessageDatabase(Context context)
  {
    super(context, "message.db", null, 2);
  }

  /**
   * Returns the new row id from SQLiteDatabase.insert, which is -1 if the insert fails; any
   * exception, including a failure to open the database, also yields -1.
   */
  public long insertMessage(Message2 message)
  {
    try
    {
      if (this.database == null)
        this.database = getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("sender_name", message.senderName);
      values.put("sms_type", message.type);
      // The date_day column receives threadName; deleteMessagesOnDay and deleteMessagesOlderThan
      // later filter on this column as a day.
      values.put("date_day", message.threadName);
      values.put("date_time", Long.valueOf(message.timestamp));
      values.put("message_content", message.text);
      values.put("sticker_link", message.sticker);
      // The avatar is stored only when present, as a JPEG at quality 100 in user_pic; none of the
      // loaders select user_pic, so it is written but never read back here.
      if (message.avatar != null)
      {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        message.avatar.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        values.put("user_pic", stream.toByteArray());
      }
      return this.database.insert("message_table", null, values);
    }
    catch (Exception e)
    {
    }
    return -1L;
  }

  /**
   * Replaces the shared handle with a writable one. If opening throws, the previous handle is
   * returned unchanged, which is null if none was ever opened.
   */
  public SQLiteDatabase openWritableDatabase()
  {
    try
    {
      this.database = getWritableDatabase();
      return this.database;
    }
    catch (Exception e)
    {
    }
    return this.database;
  }

  /**
   * Returns the number of deleted rows, or -1 if opening the database or the delete throws.
   */
  public Integer deleteBySmsType(String smsType)
  {
    try
    {
      if (this.database == null)
        this.database = getWritableDatabase();
      int count = this.database.delete("message_table", "sms_type = ? ", new String[] { smsType });
      // VACUUM rebuilds the database file to give back the space freed by the delete. Its own
      // failure is caught separately so the already completed delete still reports its count.
      try
      {
        this.database.execSQL("VACUUM");
      }
      catch (Exception e)
      {
      }
      return Integer.valueOf(count);
    }
    catch (Exception e)
    {
    }
    return Integer.valueOf(-1);
  }

  /**
   * Same as deleteBySmsType but removes rows matching either of two types in a single delete,
   * followed by one VACUUM.
   */
  public Integer deleteBySmsTypes(String type1, String type2)
  {
    try
    {
      if (this.database == null)
        this.database = getWritableDatabase();
      int count = this.database.delete("message_table", "sms_type = ? OR sms_type = ?", new String[] { type1, type2 });
      try
      {
        this.database.execSQL("VACUUM");
      }
      catch (Exception e)
      {
      }
      return Integer.valueOf(count);
    }
    catch (Exception e)
    {
    }
    return Integer.valueOf(-1);
  }

  /**
   * Loads the next page of "line" messages older than a given row: only rows with _id below id,
   * newest date_time first. Returns a two-element list holding the List of Message2 and a Boolean
   * hasMore, or null on any exception.
   */
  public List loadLineMessagesBefore(long id)
  {
    try
    {
      if (this.database == null)
        this.database = getReadableDatabase();
      // The limit of 101 is one more than the page size so the extra row can reveal whether
      // another page exists; id is a long, so concatenating it into the selection yields a plain
      // number.
      Cursor cur = this.database.query("message_table", new String[] { "_id", "sender_name", "sms_type", "date_day", "date_time", "message_content", "sticker_link" }, "sms_type=? AND _id<" + id, new String[] { "line" }, null, null, "date_time DESC", "101");
      ArrayList result = new ArrayList();
      ArrayList messages = new ArrayList();
      // a 101st row only signals that more messages remain; it is not returned
      boolean hasMore = cur.getCount() > 100;
      // On an empty cursor moveToFirst leaves the cursor past the end, so the else loop ends at
      // once and an empty list is returned with hasMore false.
      cur.moveToFirst();
      if (hasMore)
      {
        // Stopping at isLast drops the 101st row. For example, 101 rows give 100 messages and
        // hasMore true, while 57 rows take the else branch and give all 57 with hasMore false.
        while (!cur.isLast())
        {
          Message2 message = new Message2();
          // pictureId carries the row's _id; deleteMessage relies on this to find the row again.
          message.pictureId = cur.getLong(cur.getColumnIndex("_id"));
          message.senderName = cur.getString(cur.getColumnIndex("sender_name"));
          message.type = cur.getString(cur.getColumnIndex("sms_type"));
          message.threadName = cur.getString(cur.getColumnIndex("date_day"));
          message.timestamp = cur.getLong(cur.getColumnIndex("date_time"));
          message.text = cur.getString(cur.getColumnIndex("message_content"));
          message.sticker = cur.getString(cur.getColumnIndex("sticker_link"));
          messages.add(message);
          cur.moveToNext();
        }
      }
      else
      {
        while (!cur.isAfterLast())
        {
          Message2 message = new Message2();
          message.pictureId = cur.getLong(cur.getColumnIndex("_id"));
          message.senderName = cur.getString(cur.getColumnIndex("sender_name"));
          message.type = cur.getString(cur.getColumnIndex("sms_type"));
          message.threadName = cur.getString(cur.getColumnIndex("date_day"));
          message.timestamp = cur.getLong(cur.getColumnIndex("date_time"));
          message.text = cur.getString(cur.getColumnIndex("message_content"));
          message.sticker = cur.getString(cur.getColumnIndex("sticker_link"));
          messages.add(message);
          cur.moveToNext();
        }
      }
      cur.close();
      result.add(messages);
      result.add(Boolean.valueOf(hasMore));
      return result;
    }
    catch (Exception e)
    {
    }
    return null;
  }

  /**
   * Deletes every row whose day is on or before the day {@code days} days ago; rows from that day itself are
   * included.
   */
  public void deleteMessagesOlderThan(int days)
  {
    try
    {
      // The 24L forces long arithmetic. With int math, days = 30 gives 30 * 86,400,000 =
      // 2,592,000,000, which exceeds the int limit of 2,147,483,647 and would wrap negative.
      Date date = new Date(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000);
      String ddate = new SimpleDateFormat("yyyy/MM/dd").format(date).replace("/", "");
      if (this.database == null)
        this.database = getWritableDatabase();
      // The SQL rebuilds an eight-digit yyyyMMdd from date_day by taking characters 1–4, 6–7 and
      // 9–10, so stored days must have one separator character at positions 5 and 8. Comparing
      // these fixed-width digit strings as text then orders them by date.
      this.database.delete("message_table", "(substr(date_day,1,4) || substr(date_day,6,2) || substr(date_day,9,2)) <= ?", new String[] { ddate });
      return;
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Replaces the shared handle with one from getReadableDatabase; on failure it returns the
   * previous handle, which may be null.
   */
  public SQLiteDatabase openReadableDatabase()
  {
    try
    {
      this.database = getReadableDatabase();
      return this.database;
    }
    catch (Exception e)
    {
    }
    return this.database;
  }

  /**
   * Deletes by primary key using message.pictureId, which the loaders fill from _id. Returns 0 if
   * no row has that id, or -1 on an exception.
   */
  public Integer deleteMessage(Message2 message)
  {
    try
    {
      if (this.database == null)
        this.database = getWritableDatabase();
      int count = this.database.delete("message_table", "_id = ? ", new String[] { Long.toString(message.pictureId) });
      return Integer.valueOf(count);
    }
    catch (Exception e)
    {
    }
    return Integer.valueOf(-1);
  }

  /**
   * Paged counterpart of loadFacebookMessages: only rows with _id below id, of type "facebook" or
   * "facebook_page". It returns the same [messages, hasMore] pair, or null on failure.
   */
  public List loadFacebookMessagesBefore(long id)
  {
    try
    {
      if (this.database == null)
        this.database = getReadableDatabase();
      Cursor cur = this.database.query("message_table", new String[] { "_id", "sender_name", "sms_type", "date_day", "date_time", "message_content", "sticker_link" }, "_id<" + id + " AND (sms_type=? OR sms_type=?)", new String[] { "facebook", "facebook_page" }, null, null, "date_time DESC", "101");
      ArrayList result = new ArrayList();
      ArrayList messages = new ArrayList();
      // a 101st row only signals that more messages remain; it is not returned
      boolean hasMore = cur.getCount() > 100;
      cur.moveToFirst();
      if (hasMore)
      {
        while (!cur.isLast())
        {
          Message2 message = new Message2();
          message.pictureId = cur.getLong(cur.getColumnIndex("_id"));
          message.senderName = cur.getString(cur.getColumnIndex("sender_name"));
          message.type = cur.getString(cur.getColumnIndex("sms_type"));
          message.threadName = cur.getString(cur.getColumnIndex("date_day"));
          message.timestamp = cur.getLong(cur.getColumnIndex("date_time"));
          message.text = cur.getString(cur.getColumnIndex("message_content"));
          message.sticker = cur.getString(cur.getColumnIndex("sticker_link"));
          messages.add(message);
          cur.moveToNext();
        }
      }
      else
      {
        while (!cur.isAfterLast())
        {
          Message2 message = new Message2();
          message.pictureId = cur.getLong(cur.getColumnIndex("_id"));
          message.senderName = cur.getString(cur.getColumnIndex("sender_name"));
          message.type = cur.getString(cur.getColumnIndex("sms_type"));
          message.threadName = cur.getString(cur.getColumnIndex("date_day"));
          message.timestamp = cur.getLong(cur.getColumnIndex("date_time"));
          message.text = cur.getString(cur.getColumnIndex("message_content"));
          message.sticker = cur.getString(cur.getColumnIndex("sticker_link"));
          messages.add(message);
          cur.moveToNext();
        }
      }
      cur.close();
      result.add(messages);
      result.add(Boolean.valueOf(hasMore));
      return result;
    }
    catch (Exception e)
    {
    }
    return null;
  }

  /**
   * day is matched exactly against date_day. "facebook" clears both facebook and
   * facebook_page rows; any type other than "facebook" or "line" deletes nothing.
   */
  public void deleteMessagesOnDay(String day, String type)
  {
    try
    {
      if (this.database == null)
        this.database = getWritableDatabase();
      // The facebook branch runs two separate deletes, one per stored type; the method always
      // returns nothing, so callers cannot tell how many rows were removed or whether it failed.
      if ("facebook".equals(type))
      {
        this.database.delete("message_table", "date_day = ? AND sms_type = ?", new String[] { day, "facebook" });
        this.database.delete("message_table", "date_day = ? AND sms_type = ?", new String[] { day, "facebook_page" });
        return;
      }
      if ("line".equals(type))
      {
        this.database.delete("message_table", "date_day = ? AND sms_type = ?", new String[] { day, "line" });
        return;
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * First page of Facebook messages: up to 100 "facebook" or "facebook_page" rows, newest
   * date_time first, returned as [List of Message2, Boolean hasMore], or null on failure.
   */
  public List loadFacebookMessages()
  {
    try
    {
      if (this.database == null)
        this.database = getReadableDatabase();
      // The selection has no parentheses, which is fine here because the OR is the whole WHERE
      // clause; the paged variant wraps it because it is combined with the _id condition.
      Cursor cur = this.database.query("message_table", new String[] { "_id", "sender_name", "sms_type", "date_day", "date_time", "message_content", "sticker_link" }, "sms_type=? OR sms_type=?", new String[] { "facebook", "facebook_page" }, null, null, "date_time DESC", "101");
      ArrayList result = new ArrayList();
      ArrayList messages = new ArrayList();
      // a 101st row only signals that more messages remain; it is not returned
      boolean hasMore = cur.getCount() > 100;
      cur.moveToFirst();
      if (hasMore)
      {
        while (!cur.isLast())
        {
          Message2 message = new Message2();
          message.pictureId = cur.getLong(cur.getColumnIndex("_id"));
          message.senderName = cur.getString(cur.getColumnIndex("sender_name"));
          message.type = cur.getString(cur.getColumnIndex("sms_type"));
          message.threadName = cur.getString(cur.getColumnIndex("date_day"));
          message.timestamp = cur.getLong(cur.getColumnIndex("date_time"));
          message.text = cur.getString(cur.getColumnIndex("message_content"));
          message.sticker = cur.getString(cur.getColumnIndex("sticker_link"));
          messages.add(message);
          cur.moveToNext();
        }
      }
      else
      {
        while (!cur.isAfterLast())
        {
          Message2 message = new Message2();
          message.pictureId = cur.getLong(cur.getColumnIndex("_id"));
          message.senderName = cur.getString(cur.getColumnIndex("sender_name"));
          message.type = cur.getString(cur.getColumnIndex("sms_type"));
          message.threadName = cur.getString(cur.getColumnIndex("date_day"));
          message.timestamp = cur.getLong(cur.getColumnIndex("date_time"));
          message.text = cur.getString(cur.getColumnIndex("message_content"));
          message.sticker = cur.getString(cur.getColumnIndex("sticker_link"));
          messages.add(message);
          cur.moveToNext();
        }
      }
      cur.close();
      result.add(messages);
      result.add(Boolean.valueOf(hasMore));
      return result;
    }
    catch (Exception e)
    {
    }
    return null;
  }

  /**
   * First page of "line" messages, with the same 101-row probe and [messages, hasMore] return
   * shape as the other loaders; the smallest _id in the page can serve as the bound for
   * loadLineMessagesBefore.
   */
  public List loadLineMessages()
  {
    try
    {
      if (this.database == null)
        this.database = getReadableDatabase();
      Cursor cur = this.database.query("message_table", new String[] { "_id", "sender_name", "sms_type", "date_day", "date_time", "message_content", "sticker_link" }, "sms_type=?", new String[] { "line" }, null, null, "date_time DESC", "101");
      ArrayList result = new ArrayList();
      ArrayList messages = new ArrayList();
      // a 101st row only signals that more messages remain; it is not returned
      boolean hasMore = cur.getCount() > 100;
      cur.moveToFirst();
      if (hasMore)
      {
        while (!cur.isLast())
        {
          Message2 message = new Message2();
          message.pictureId = cur.getLong(cur.getColumnIndex("_id"));
          message.senderName = cur.getString(cur.getColumnIndex("sender_name"));
          message.type = cur.getString(cur.getColumnIndex("sms_type"));
          message.threadName = cur.getString(cur.getColumnIndex("date_day"));
          message.timestamp = cur.getLong(cur.getColumnIndex("date_time"));
          message.text = cur.getString(cur.getColumnIndex("message_content"));
          message.sticker = cur.getString(cur.getColumnIndex("sticker_link"));
          messages.add(message);
          cur.moveToNext();
        }
      }
      else
      {
        while (!cur.isAfterLast())
        {
          Message2 message = new Message2();
          message.pictureId = cur.getLong(cur.getColumnIndex("_id"));
          message.senderName = cur.getString(cur.getColumnIndex("sender_name"));
          message.type = cur.getString(cur.getColumnIndex("sms_type"));
          message.threadName = cur.getString(cur.getColumnIndex("date_day"));
          message.timestamp = cur.getLong(cur.getColumnIndex("date_time"));
          message.text = cur.getString(cur.getColumnIndex("message_content"));
          message.sticker = cur.getString(cur.getColumnIndex("sticker_link"));
          messages.add(message);
          cur.moveToNext();
        }
      }
      cur.close();
      result.add(messages);
      result.add(Boolean.valueOf(hasMore));
      return result;
    }
    catch (Exception e)
    {
    }
    return null;
  }

  /**
   * Creates the version-2 schema directly, sticker_link included, so fresh installs never pass
   * through onUpgrade; any exception here is swallowed.
   */
  @Override
  public void onCreate(SQLiteDatabase db)
  {
    try
    {
      db.execSQL("create table message_table(_id INTEGER primary key autoincrement, sms_type text, sender_name text, date_day text, date_time long, message_content text, user_pic blob, sticker_link text)");
      return;
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Only databases created at version 1 lack sticker_link; the column is added with no default, so
   * their existing rows read back a null sticker.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    if (oldVersion < 2)
      db.execSQL("ALTER TABLE message_table ADD COLUMN sticker_link text");
  }
}
