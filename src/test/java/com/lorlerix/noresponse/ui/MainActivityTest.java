/*
 * Exercises MainActivity and its two message lists end to end. Messages enter through a real
 * NLService built in setUp, using the post helpers from NLServiceTest. They are stored in the
 * database and shown in the static lists of MessageFragment (the LINE tab) and MessageFragment2
 * (the facebook tab). Tests then drive taps, long presses, drags, popups and menu items. They
 * check list state, stored row counts, toasts and started intents. The lists, adapters and cached
 * notifications are static, so freshApp resets them before each test and closes the last screen
 * after it. start always closes the previous screen first, and idle runs the main looper forward
 * so posted work finishes.
 */
package com.lorlerix.noresponse.ui;

import static com.lorlerix.noresponse.service.NLServiceTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.lorlerix.noresponse.R;
import com.lorlerix.noresponse.database.MessageDatabase;
import com.lorlerix.noresponse.messages.Message2;
import com.lorlerix.noresponse.messages.MessageGroup;
import com.lorlerix.noresponse.service.NLService;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * 86,400,000 ms, kept as a long so sums such as NOW - 8 * DAY stay in long arithmetic.
     */
    static final long DAY = 24L * 3600 * 1000;
    /**
     * Read once when the class loads, so every test measures its days from the same instant;
     * day(NOW) is the date of the "today" group.
     */
    static final long NOW = System.currentTimeMillis();
    /**
     * Set again by resetApp before every test, together with prefs.
     */
    static Context ctx;
    static SharedPreferences prefs;
    /**
     * A fresh service for each test; messages posted through it reach both the database and any
     * open lists.
     */
    NLService service;

    @Rule
    public final ExternalResource app = freshApp();

    @Before
    public void setUp() {
        service = Robolectric.buildService(NLService.class).create().get();
    }

    /**
     * The lists and adapters are static: each test starts from none, with the list loads run at
     * once, so that no load of an earlier test lands in a later one.
     */
    static void resetApp() {
        // Runs AsyncTasks on the calling thread, so list loads finish inside the call that starts
        // them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The image loader is a process-wide singleton; destroying it leaves it uninitialized for
        // the next screen to set up again.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        MessageFragment.messageAdapter = null;
        MessageFragment2.messageAdapter = null;
        // Drops notifications kept from an earlier test, so they cannot appear in this test's
        // lists.
        NLService.cachedNotifications.clear();
        current = null;
        ctx = RuntimeEnvironment.getApplication();
        // "set" is the preferences file whose flags this class reads and writes.
        prefs = ctx.getSharedPreferences("set", Context.MODE_PRIVATE);
        // not a first run: no start-up popup unless a test asks for one
        prefs.edit().putBoolean("open_service", false).putBoolean("current_whats_new1311", false).commit();
    }

    static void idle() {
        // Runs every main-looper task due within one second of virtual time; anything delayed
        // longer stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** The screen a test started last; the lists are shared, so only one may stay alive. */
    static ActivityController<MainActivity> current;

    static void close(ActivityController<MainActivity> screen) {
        // Skips a null or already destroyed screen, so a screen can be closed by start and then
        // again by the rule without failing.
        if (screen != null && !screen.get().isDestroyed()) screen.pause().stop().destroy();
    }

    /** Each test starts from no lists and no screen; the screen it started goes with it. */
    public static ExternalResource freshApp() {
        return new ExternalResource() {
            @Override
            protected void before() {
                resetApp();
            }

            @Override
            protected void after() {
                close(current);
            }
        };
    }

    /** (Re)starts the app: as on a device, the screen started before is gone first. */
    static MainActivity start() {
        close(current);
        // setup takes the screen through create, start, resume and visible; idle then runs what
        // those steps posted.
        current = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = current.get();
        idle();
        return a;
    }

    void lineMsg(String who, String text, long time) {
        post(service, LINE, line(who, text), time);
    }

    void fb(String who, String text, long time) {
        // The Messenger notification carries sender and text in one ticker joined by a full-width
        // colon; the tests then expect who as the sender name.
        post(service, MESSENGER, ticker(who + "：" + text), time);
    }

    /** Stores n plain rows a few days back, to fill a first page. */
    static void oldRows(String type, int n) {
        MessageDatabase db = new MessageDatabase(ctx);
        for (int i = 0; i < n; i++) {
            Message2 m = new Message2();
            m.senderName = "Old" + i;
            m.text = "舊訊息";
            m.type = type;
            // The rows are one millisecond apart, so each has its own time and Old(n-1) is the
            // newest of them.
            m.timestamp = NOW - 3 * DAY + i;
            // threadName holds the same yyyy/MM/dd date that day gives.
            m.threadName = day(m.timestamp);
            db.insertMessage(m);
        }
    }

    static String day(long time) {
        // Uses the default time zone and yyyy/MM/dd, the same form the tests compare with
        // MessageGroup.date.
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(time));
    }

    static PopupWindow popup() {
        // The latest popup ever shown, which may already be dismissed; tests that expect no new
        // popup check isShowing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void click(PopupWindow p, int id) {
        p.getContentView().findViewById(id).performClick();
        // Idles after the click, so what the button posts has run before the test checks the
        // result.
        idle();
    }

    static int count(String type) {
        // Counts stored rows by sms_type directly, independent of what the lists show.
        return new MessageDatabase(ctx).openReadableDatabase()
                .rawQuery("select _id from message_table where sms_type=?", new String[] { type }).getCount();
    }

    /** The shown message rows of a list, top first. */
    static List<View> rows(ExpandableListView lv) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++)
            if (lv.getChildAt(i).findViewById(R.id.senderImg) != null)
                rows.add(lv.getChildAt(i));
        return rows;
    }

    static void clickGroup(ExpandableListView lv, int group) {
        // Turns the packed group position into a flat list position, then clicks it as a tap
        // would, so the list's own group handling runs.
        int pos = lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        lv.performItemClick(null, pos, lv.getItemIdAtPosition(pos));
        idle();
    }

    static void longPressGroup(ExpandableListView lv, int group) {
        int pos = lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // Calls the list's long-click listener directly, with the child view at the flat position.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(pos), pos, lv.getItemIdAtPosition(pos));
        idle();
    }

    /** Drags the list up past its end and lets go, as a finger does. */
    static void pullEnd(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        // Goes down at y = 300 and moves up 10 px at a time to 0, a 300 px upward drag. With the
        // list at its end this triggers the pull-from-end load.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 290; y >= 0; y -= 10)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
        idle();
    }

    /** ItemClickListener ignores a second tap within 800 ms of real time. */
    static void waitFastClick() throws InterruptedException {
        // Sleeps 50 ms past the window, because idling the looper does not move the clock this
        // check uses.
        Thread.sleep(850);
    }

    static void install(String pkg) {
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        // A launcher MAIN filter lets the app's launch intent resolve to the registered activity.
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(c, f);
    }

    static Intent started() {
        // Removes the intent it returns, so each call yields the next started activity in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static int color(int id) {
        return ctx.getResources().getColor(id);
    }

    static int bg(View v) {
        // Works only for plain colour backgrounds; any other drawable would fail the cast.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void tabsSwitchRecolourAndAreRemembered() {
        MainActivity a = start();
        // Page 0 is the facebook list and page 1 the LINE list.
        assertEquals(2, a.viewPager.getAdapter().getCount());
        assertEquals(0, a.viewPager.getCurrentItem());
        a.lineTabView.performClick();
        idle();
        assertEquals(1, a.viewPager.getCurrentItem());
        assertEquals(color(R.color.color_line), bg(a.lineTabView));
        assertEquals(color(R.color.disable_gray), bg(a.facebookTabView));
        assertEquals(color(R.color.color_line), bg(a.tabIndicator));
        assertEquals(color(R.color.white), a.tabRightText.getCurrentTextColor());
        assertEquals(color(R.color.lightwhite), a.tabLeftText.getCurrentTextColor());
        // A restarted screen comes back on the LINE page it was left on.
        assertEquals(1, start().viewPager.getCurrentItem());
        a.viewPager.setCurrentItem(0);
        idle();
        assertEquals(color(R.color.color_facebook), bg(a.facebookTabView));
        // Switching pages stores the index under "current_index".
        assertEquals(0, prefs.getInt("current_index", -1));
        // opened from the summary notification of a LINE message
        post(service, LINE, line("Amy", "hi"), NOW);
        // The stored index is 0 at this point, so opening on page 1 here comes from the posted
        // LINE message.
        assertEquals(1, start().viewPager.getCurrentItem());
        assertFalse(prefs.contains("type"));
    }

    @Test
    public void facebookListGroupsByDayTogglesAndLoadsOlder() {
        // 101 old rows three days back, plus a message yesterday and one today, give three day
        // groups.
        oldRows("facebook", 101);
        fb("Bob", "昨天", NOW - DAY);
        fb("Amy", "今天", NOW);
        start();
        ExpandableListView lv = MessageFragment2.messageList.getRefreshableView();
        List<MessageGroup> groups = MessageFragment2.groups;
        assertEquals(3, groups.size());
        assertEquals(day(NOW), groups.get(0).date);
        assertEquals("Amy", groups.get(0).messages.get(0).senderName);
        // Only the newest day is open after loading.
        assertTrue(lv.isGroupExpanded(0));
        assertFalse(lv.isGroupExpanded(1));
        assertEquals(View.GONE, MessageFragment2.noMessageView.getVisibility());
        clickGroup(lv, 1);
        assertTrue(lv.isGroupExpanded(1) && groups.get(1).expanded);
        clickGroup(lv, 0);
        assertFalse(lv.isGroupExpanded(0) || groups.get(0).expanded);
        // 98 of the old rows are on the first page; pulling the end loads the other 3
        assertEquals(Mode.PULL_FROM_END, MessageFragment2.messageList.getMode());
        // The first page holds 100 rows in both lists: here 98 old rows plus Amy and Bob, in the
        // LINE test 99 plus Amy. The remaining 3 rows load on the pull.
        assertEquals(98, groups.get(2).messages.size());
        // Only resources left unclosed from here on are counted.
        ShadowCloseGuard.reset();
        pullEnd(MessageFragment2.messageList);
        assertEquals(101, groups.get(2).messages.size());
        assertEquals("已載入 3 筆舊訊息", ShadowToast.getTextOfLatestToast());
        // Once every row is loaded, pulling is turned off.
        assertEquals(Mode.DISABLED, MessageFragment2.messageList.getMode());
        // the page's cursor is closed
        assertTrue(ShadowCloseGuard.getErrors().isEmpty());
        // a new message lands at the top of the open list
        fb("Carol", "新訊息", NOW + 1);
        assertEquals("Carol", groups.get(0).messages.get(0).senderName);
    }

    @Test
    public void lineListGroupsByDayTogglesAndLoadsOlder() {
        oldRows("line", 101);
        lineMsg("Amy", "今天", NOW);
        start();
        ExpandableListView lv = MessageFragment.messageListView.getRefreshableView();
        List<MessageGroup> groups = MessageFragment.messageGroups;
        // Today and the day three days back make two groups.
        assertEquals(2, groups.size());
        assertEquals("Amy", groups.get(0).messages.get(0).senderName);
        assertTrue(lv.isGroupExpanded(0));
        clickGroup(lv, 1);
        assertTrue(lv.isGroupExpanded(1) && groups.get(1).expanded);
        clickGroup(lv, 1);
        assertFalse(lv.isGroupExpanded(1));
        assertEquals(99, groups.get(1).messages.size());
        ShadowCloseGuard.reset();
        pullEnd(MessageFragment.messageListView);
        assertEquals(101, groups.get(1).messages.size());
        assertEquals("已載入 2 筆舊訊息", ShadowToast.getTextOfLatestToast());
        assertEquals(Mode.DISABLED, MessageFragment.messageListView.getMode());
        assertTrue(ShadowCloseGuard.getErrors().isEmpty());
    }

    @Test
    public void emptyListsShowEmptyViewAndDoNotPage() {
        start();
        assertEquals(View.VISIBLE, MessageFragment2.noMessageView.getVisibility());
        assertEquals(View.VISIBLE, MessageFragment.noMessageLayout.getVisibility());
        assertEquals(Mode.DISABLED, MessageFragment2.messageList.getMode());
        assertEquals(Mode.DISABLED, MessageFragment.messageListView.getMode());
        lineMsg("Amy", "第一則", NOW);
        assertEquals(View.GONE, MessageFragment.noMessageLayout.getVisibility());
        // The first message hides the empty view and makes a group without a restart.
        assertEquals(1, MessageFragment.messageGroups.size());
    }

    @Test
    public void senderPictureComesFromTheStoredBlobAndTapOpensTheApp() throws Exception {
        lineMsg("Amy", "hi", NOW);
        start();
        ImageView img = (ImageView) rows(MessageFragment.messageListView.getRefreshableView()).get(0).findViewById(R.id.senderImg);
        // The sender picture loads on the image loader's own threads, so this loop sleeps in real
        // time and idles. It stops once a drawable is set, or after 200 rounds, about four
        // seconds.
        for (int i = 0; i < 200 && img.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(img.getDrawable() instanceof BitmapDrawable);
        // The app is not installed yet, so the tap only shows the toast.
        img.performClick();
        assertEquals("尚未安裝 LINE", ShadowToast.getTextOfLatestToast());
        install(LINE);
        // Waits out the double-tap guard; otherwise the second tap would be ignored.
        waitFastClick();
        img.performClick();
        assertEquals(LINE, started().getComponent().getPackageName());
    }

    @Test
    public void messageActionsCopyShareOpenAndDelete() throws Exception {
        fb("Amy", "早安", NOW - 1);
        fb("Bob", "晚安", NOW);
        start();
        ExpandableListView lv = MessageFragment2.messageList.getRefreshableView();
        // Bob's message is the newest, so it is the top row.
        View bob = rows(lv).get(0);
        bob.findViewById(R.id.mainLayout).performLongClick();
        assertTrue(popup() instanceof MessageActionPopup && popup().isShowing());
        click(popup(), R.id.copyButton);
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("晚安", cm.getPrimaryClip().getItemAt(0).getText().toString());
        bob.findViewById(R.id.mainLayout).performLongClick();
        click(popup(), R.id.shareButton);
        // Sharing starts a chooser, and the intent that carries the text sits inside it as
        // EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("晚安", share.getStringExtra(Intent.EXTRA_TEXT));
        bob.findViewById(R.id.mainLayout).performLongClick();
        click(popup(), R.id.openButton);
        assertEquals("尚未安裝 Facebook Messenger", ShadowToast.getTextOfLatestToast());
        // The popup closes even though opening the app failed.
        assertFalse(popup().isShowing());
        // the menu key closes the popup
        bob.findViewById(R.id.mainLayout).performLongClick();
        idle();
        // The popup's content view takes the menu key and reports it as handled.
        assertTrue(popup().getContentView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertFalse(popup().isShowing());
        // delete Bob, then Amy, the last message of the day
        bob.findViewById(R.id.deleteImg).performClick();
        assertTrue(popup() instanceof DeleteDialog);
        click(popup(), R.id.sureButton);
        assertEquals(1, count("facebook"));
        // Deleting Bob's row removes it from the database and the list, leaving Amy on top.
        assertEquals("Amy", MessageFragment2.groups.get(0).messages.get(0).senderName);
        waitFastClick();
        rows(lv).get(0).findViewById(R.id.deleteImg).performClick();
        click(popup(), R.id.sureButton);
        assertEquals(0, count("facebook"));
        // Removing the last message of the day empties both the shown groups and the full
        // allGroups list, and the empty view returns.
        assertTrue(MessageFragment2.groups.isEmpty() && MessageFragment2.allGroups.isEmpty());
        assertEquals(View.VISIBLE, MessageFragment2.noMessageView.getVisibility());
    }

    @Test
    public void longPressOnADayDeletesThatDay() {
        fb("Amy", "今天", NOW);
        fb("Bob", "昨天", NOW - DAY);
        lineMsg("Carol", "今天", NOW);
        start();
        ExpandableListView lv = MessageFragment2.messageList.getRefreshableView();
        // Group 1 is yesterday, which holds only Bob.
        longPressGroup(lv, 1);
        assertEquals(ctx.getString(R.string.string_delete_group_facebook),
                ((TextView) popup().getContentView().findViewById(R.id.message)).getText().toString());
        click(popup(), R.id.exitButton);
        // exitButton cancels, so nothing is deleted.
        assertEquals(2, count("facebook"));
        longPressGroup(lv, 1);
        click(popup(), R.id.sureButton);
        assertEquals(1, count("facebook"));
        // Only today's group is left.
        assertEquals(1, MessageFragment2.groups.size());
        assertEquals(day(NOW), MessageFragment2.groups.get(0).date);
        // The LINE list's only day holds Carol alone, so deleting it empties that list.
        longPressGroup(MessageFragment.messageListView.getRefreshableView(), 0);
        click(popup(), R.id.sureButton);
        assertEquals(0, count("line"));
        assertEquals(View.VISIBLE, MessageFragment.noMessageLayout.getVisibility());
    }

    @Test
    public void menuClearEmptiesOnlyTheCurrentPlatform() {
        lineMsg("Carol", "hi", NOW);
        fb("Amy", "hi", NOW);
        post(service, PAGES, ticker("專頁留言"), NOW);
        MainActivity a = start();
        shadowOf(a).clickMenuItem(R.id.action_clear);
        assertTrue(popup() instanceof ClearDialog);
        click(popup(), R.id.sureButton);
        // Clearing the facebook page also removes facebook_page rows, while LINE rows stay.
        assertEquals(0, count("facebook") + count("facebook_page"));
        assertEquals(1, count("line"));
        assertTrue(MessageFragment2.groups.isEmpty());
        assertEquals(View.VISIBLE, MessageFragment2.noMessageView.getVisibility());
        // Clearing acts on the page being shown, so the LINE list is emptied only after switching
        // to page 1.
        a.viewPager.setCurrentItem(1);
        idle();
        shadowOf(a).clickMenuItem(R.id.action_clear);
        click(popup(), R.id.sureButton);
        assertEquals(0, count("line"));
        assertTrue(MessageFragment.messageGroups.isEmpty());
    }

    @Test
    public void searchFiltersBothTabsBySenderName() {
        fb("Amy", "a", NOW);
        fb("Bob", "b", NOW);
        lineMsg("AMY", "c", NOW);
        lineMsg("Carol", "d", NOW);
        MainActivity a = start();
        // one tap on the bar's search icon opens the text field
        View decor = a.getWindow().getDecorView();
        // Finds the bar's button for searchMenuItem in the window's view tree and taps it, as a
        // finger would.
        find(decor, v -> v instanceof ActionMenuItemView && ((ActionMenuItemView) v).getItemData() == a.searchMenuItem).performClick();
        assertTrue(a.searchMenuItem.isActionViewExpanded());
        assertFalse(a.searchView.isIconified());
        a.searchView.setQuery("am", false);
        // The match ignores case: "am" finds both "Amy" and "AMY", and single checks that exactly
        // one message is shown.
        assertEquals("Amy", single(MessageFragment2.groups).senderName);
        assertEquals("AMY", single(MessageFragment.messageGroups).senderName);
        // a new message during a search shows only when it matches
        fb("Dan", "e", NOW + 1);
        fb("Amanda", "f", NOW + 2);
        // Dan is filtered out and Amanda shown, so today's shown group holds Amy and Amanda (2)
        // while allGroups holds Amy, Bob, Dan and Amanda (4).
        assertEquals(2, MessageFragment2.groups.get(0).messages.size());
        assertEquals(4, MessageFragment2.allGroups.get(0).messages.size());
        a.searchView.setQuery("zzz", false);
        assertTrue(MessageFragment2.groups.isEmpty() && MessageFragment.messageGroups.isEmpty());
        // a match whose day only the full list holds joins that day's group there, once
        fb("Zzzy", "g", NOW + 3);
        lineMsg("Zzzy", "h", NOW + 3);
        // the close button clears the query and brings everything back
        a.searchView.findViewById(ctx.getResources().getIdentifier("android:id/search_close_btn", null, null)).performClick();
        idle();
        assertEquals("", MainActivity.filterText);
        assertEquals(1, MessageFragment2.groups.size());
        assertEquals(1, MessageFragment.messageGroups.size());
        // Facebook today holds Amy, Bob, Dan, Amanda and Zzzy, which is 5; LINE holds AMY, Carol
        // and Zzzy, which is 3. So Zzzy was added only once.
        assertEquals(5, MessageFragment2.groups.get(0).messages.size());
        assertEquals(3, MessageFragment.messageGroups.get(0).messages.size());
        // the open days are open again
        assertTrue(MessageFragment2.messageList.getRefreshableView().isGroupExpanded(0));
        assertTrue(MessageFragment.messageListView.getRefreshableView().isGroupExpanded(0));
        // "more from this sender" shows the name in the field
        rows(MessageFragment2.messageList.getRefreshableView()).get(0).findViewById(R.id.mainLayout).performLongClick();
        click(popup(), R.id.relatedButton);
        // "More from this sender" puts the sender's name in the field in lower case.
        assertEquals("zzzy", a.searchView.getQuery().toString());
        assertFalse(a.searchView.isIconified());
        assertEquals("Zzzy", single(MessageFragment2.groups).senderName);
        rows(MessageFragment2.messageList.getRefreshableView()).get(0).findViewById(R.id.mainLayout).performLongClick();
        // During this search the "more from this sender" row is hidden.
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.relatedTableRow).getVisibility());
        // the bar's back arrow ends the search: every message shows again, the open day open
        popup().dismiss();
        String collapse = ctx.getString(android.support.v7.appcompat.R.string.abc_toolbar_collapse_description);
        // The collapse arrow has no id of its own, so it is found by the appcompat content
        // description.
        find(decor, v -> collapse.equals(v.getContentDescription())).performClick();
        idle();
        assertFalse(a.searchMenuItem.isActionViewExpanded());
        assertEquals("", MainActivity.filterText);
        assertEquals(5, MessageFragment2.groups.get(0).messages.size());
        assertTrue(MessageFragment2.messageList.getRefreshableView().isGroupExpanded(0));
        assertEquals(3, MessageFragment.messageGroups.get(0).messages.size());
    }

    @Test
    public void matchesOfANewDayDuringASearchShowOnceAndGoOneByOne() {
        MainActivity a = start();
        // The search starts while both lists are empty, so the first match must create its day.
        a.searchView.setQuery("amy", false);
        // the first match makes a day that both lists hold; the second joins it once
        fb("Amy", "a", NOW);
        fb("Amy", "b", NOW + 1);
        lineMsg("Amy", "c", NOW);
        lineMsg("Amy", "d", NOW + 1);
        assertEquals(2, MessageFragment2.groups.get(0).messages.size());
        // Two matches per list, not three or four, so the day holds each message once.
        assertEquals(2, MessageFragment.messageGroups.get(0).messages.size());
        // deleting one leaves the other shown
        ExpandableListView lv = MessageFragment2.messageList.getRefreshableView();
        // The day made during the search is not open yet; opening it lays out its rows for the
        // delete tap.
        clickGroup(lv, 0);
        rows(lv).get(0).findViewById(R.id.deleteImg).performClick();
        click(popup(), R.id.sureButton);
        assertEquals(1, count("facebook"));
        // The top row was "b", the newer message, so "a" remains.
        assertEquals("a", single(MessageFragment2.groups).text);
    }

    /** The first view under root that passes the test, depth first. */
    static View find(View root, Predicate<View> test) {
        // Checks the root before its children, so the first match in depth-first order wins; null
        // if nothing matches.
        if (test.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), test);
            if (v != null) return v;
        }
        return null;
    }

    static Message2 single(List<MessageGroup> groups) {
        assertEquals(1, groups.size());
        assertEquals(1, groups.get(0).messages.size());
        return groups.get(0).messages.get(0);
    }

    @Test
    public void startupWaitsForTheWindowThenWelcomesFirstRun() {
        // Clearing every flag makes this a first run.
        prefs.edit().clear().commit();
        ActivityController<MainActivity> c = current = Robolectric.buildActivity(MainActivity.class).create();
        // After create alone no popup appears; the welcome waits until the window is shown.
        assertNull(popup());
        c.start().resume().visible();
        idle();
        assertTrue(popup() instanceof WelcomePopup && popup().isShowing());
        click(popup(), R.id.exitButton);
        // Leaving the welcome opens the service popup with its showCheckBox visible.
        assertTrue(MainActivity.servicePopup.isShowing());
        assertEquals(View.VISIBLE, MainActivity.servicePopup.view.findViewById(R.id.showCheckBox).getVisibility());
        prefs.edit().clear().commit();
        start();
        // On a first run the welcome's go button opens the tutorial.
        click(popup(), R.id.goButton);
        assertEquals(IntroductionActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void servicePopupOpensAccessSettingsAndCanBeSilenced() {
        prefs.edit().putBoolean("open_service", true).commit();
        start();
        assertTrue(popup() instanceof ServicePopup && popup().isShowing());
        ((CheckBox) popup().getContentView().findViewById(R.id.neverShowCheckBox)).setChecked(true);
        assertFalse(prefs.getBoolean("open_service", true));
        click(popup(), R.id.goButton);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", started().getAction());
        assertFalse(popup().isShowing());
        start();
        // popup() still returns the old dismissed popup, so no new one was shown on this start.
        assertFalse(popup().isShowing());
    }

    @Test
    public void whatsNewShowsOnceAndLinksToTheStore() {
        // A missing key counts as not yet seen, so the popup shows.
        prefs.edit().remove("current_whats_new1311").commit();
        start();
        assertTrue(popup() instanceof WhatsNewPopup);
        // its two points stand on two lines
        TextView points = (TextView) find(popup().getContentView(), v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("・"));
        // Splitting on line breaks gives 2, one line per point.
        assertEquals(2, points.getText().toString().split("\n").length);
        click(popup(), R.id.buyMessage);
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        // Opening the store leaves the flag true, so the popup shows again next start.
        assertTrue(prefs.getBoolean("current_whats_new1311", true));
        start();
        click(popup(), R.id.okButton);
        // Only the OK button marks it as seen.
        assertFalse(prefs.getBoolean("current_whats_new1311", true));
        start();
        assertFalse(popup().isShowing());
    }

    @Test
    public void oldMessagesGoOnlyWhenAutoClearIsOn() {
        fb("Amy", "今天", NOW);
        fb("Bob", "八天前", NOW - 8 * DAY);
        start();
        // With auto-clear off, even the eight-day-old row is kept.
        assertEquals(2, count("facebook"));
        prefs.edit().putBoolean("open_clear_message", true).putInt("clear_day", 5).commit();
        start();
        // With clear_day 5, the start removes rows older than five days: Bob's eight-day-old row
        // goes and Amy's stays.
        assertEquals(1, count("facebook"));
        assertEquals("Amy", single(MessageFragment2.groups).senderName);
    }
}
