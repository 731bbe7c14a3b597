/*
 * Feeds notifications to the listener service NLService as the system would, then checks the rows
 * it writes to MessageDatabase, the summary notification it posts, and the "set" preferences it
 * reads and writes. The static helpers build notifications in the two shapes the service reads:
 * title and text extras for LINE, and ticker text for MESSENGER and PAGES. They post them and then
 * idle the main looper. They are public and static so other tests can reuse them. setUp empties
 * the static cache and adapters the service touches and builds a fresh service.
 */
package com.lorlerix.noresponse.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import com.lorlerix.noresponse.database.MessageDatabase;
import com.lorlerix.noresponse.messages.Message2;
import com.lorlerix.noresponse.ui.MainActivity;
import com.lorlerix.noresponse.ui.MessageFragment;
import com.lorlerix.noresponse.ui.MessageFragment2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NLServiceTest {
    /**
     * The package names the notifications are posted under.
     */
    public static final String LINE = "jp.naver.line.android", MESSENGER = "com.facebook.orca", PAGES = "com.facebook.pages.app";
    NLService service;
    Context context = RuntimeEnvironment.getApplication();

    /** Posts a notification to the service as the system would, and lets its handler run. */
    public static void post(NLService service, String pkg, Notification n, long time) {
        // The post time becomes the stored message timestamp; idling runs the handler work that
        // stores it.
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, time));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A LINE notification: title and text in the extras, as LINE posts them. */
    public static Notification line(String title, String text) {
        Notification n = new Notification();
        n.contentView = new RemoteViews("android", android.R.layout.simple_list_item_1);
        n.extras.putString("android.title", title);
        n.extras.putString("android.text", text);
        return n;
    }

    /** A Messenger or Pages notification carrying its message in the ticker. */
    public static Notification ticker(String ticker) {
        Notification n = new Notification();
        n.contentView = new RemoteViews("android", android.R.layout.simple_list_item_1);
        n.tickerText = ticker;
        return n;
    }

    @Before
    public void setUp() {
        // These statics outlive a single test, so clearing them keeps earlier notifications and UI
        // adapters out of this one.
        NLService.cachedNotifications.clear();
        MessageFragment.messageAdapter = null;
        MessageFragment2.messageAdapter = null;
        service = Robolectric.buildService(NLService.class).create().get();
    }

    List<Message2> rows(boolean line) {
        MessageDatabase db = new MessageDatabase(context);
        // Element 0 of the load result is the message list, newest first, as the order checked in
        // the MESSENGER test shows.
        return (List<Message2>) (line ? db.loadLineMessages() : db.loadFacebookMessages()).get(0);
    }

    Notification summary() {
        // Reads the summary by its notification id 168; null means none was posted.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(168);
    }

    @Test
    public void lineMessageIsStoredWithPictureAndSummarised() {
        // A LINE message is stored with sender, text, type line, the post time and a yyyy/MM/dd
        // thread name, plus a non-empty picture blob. The summary joins sender and text with a
        // full-width colon and opens MainActivity, and the type preference becomes 1.
        long now = System.currentTimeMillis();
        post(service, LINE, line("Amy", "晚餐吃什麼"), now);
        Message2 m = rows(true).get(0);
        assertEquals("Amy", m.senderName);
        assertEquals("晚餐吃什麼", m.text);
        assertEquals("line", m.type);
        assertEquals(now, m.timestamp);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date(now)), m.threadName);
        Cursor c = new MessageDatabase(context).openReadableDatabase().rawQuery("select user_pic from message_table", null);
        c.moveToFirst();
        assertTrue(c.getBlob(0).length > 0);
        assertEquals("Amy：晚餐吃什麼", summary().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(summary().contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, context.getSharedPreferences("set", Context.MODE_PRIVATE).getInt("type", -1));
    }

    @Test
    public void messengerAndPagesTickersAreStored() {
        // A MESSENGER ticker splits at the full-width colon into sender and text; Carol's, which
        // has no colon, splits at the first space. A PAGES ticker is stored whole with type
        // facebook_page and a fixed sender name. The last source leaves the type preference at 0.
        post(service, MESSENGER, ticker("Bob：明天見"), 1000);
        post(service, PAGES, ticker("有人留言給你的專頁"), 2000);
        post(service, MESSENGER, ticker("Carol 送出一張貼圖"), 3000);
        List<Message2> fb = rows(false);
        assertEquals(3, fb.size());
        assertEquals("Carol", fb.get(0).senderName);
        assertEquals("送出一張貼圖", fb.get(0).text);
        assertEquals("facebook_page", fb.get(1).type);
        assertEquals("專頁小助手", fb.get(1).senderName);
        assertEquals("有人留言給你的專頁", fb.get(1).text);
        assertEquals("Bob", fb.get(2).senderName);
        assertEquals("facebook", fb.get(2).type);
        assertEquals(0, context.getSharedPreferences("set", Context.MODE_PRIVATE).getInt("type", -1));
    }

    @Test
    public void switchedOffSourceStoresNothingAndSummaryFollowsItsPref() {
        // With receive_line and receive_facebook_page off, those sources store nothing, while
        // MESSENGER, which has no switch set here, is still stored. show_notification off means no
        // summary is posted.
        context.getSharedPreferences("set", Context.MODE_PRIVATE).edit().putBoolean("receive_line", false)
                .putBoolean("receive_facebook_page", false).putBoolean("show_notification", false).commit();
        post(service, LINE, line("Amy", "hi"), 1000);
        post(service, PAGES, ticker("留言"), 1000);
        assertTrue(rows(true).isEmpty());
        assertTrue(rows(false).isEmpty());
        post(service, MESSENGER, ticker("Bob：hi"), 1000);
        assertEquals(1, rows(false).size());
        assertNull(summary());
    }

    @Test
    public void lineRepeatWithin300msIsDropped() {
        // Repeats use the 300 ms window: 1299 − 1000 = 299 is dropped, while 1600 is 600 after the
        // stored post (301 after the dropped one) and is kept. Different text at 1601 is also
        // kept.
        post(service, LINE, line("Amy", "hi"), 1000);
        post(service, LINE, line("Amy", "hi"), 1299);
        assertEquals(1, rows(true).size());
        post(service, LINE, line("Amy", "hi"), 1600);
        post(service, LINE, line("Amy", "bye"), 1601);
        assertEquals(3, rows(true).size());
    }

    @Test
    public void stickerUrlIsKeptAndEmptyTitleOrTextIsSkipped() {
        // The sticker URL extra is kept in the row's sticker field. A LINE post with an empty
        // title, a ticker with nothing before the colon, and the last MESSENGER ticker all store
        // nothing.
        Notification sticker = line("Amy", "傳送了貼圖");
        sticker.extras.putString("line.sticker.url", "http://127.0.0.1/sticker.png");
        post(service, LINE, sticker, 1000);
        post(service, LINE, line("", "沒有名字"), 2000);
        post(service, MESSENGER, ticker("：沒有名字"), 2000);
        post(service, MESSENGER, ticker("聊天大頭貼使用中：開啟"), 2000);
        assertEquals("http://127.0.0.1/sticker.png", rows(true).get(0).sticker);
        assertEquals(1, rows(true).size());
        assertTrue(rows(false).isEmpty());
    }
}
