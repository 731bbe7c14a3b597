/*
 * Drives the settings, rate and about screens under Robolectric, reaching each through
 * MainActivity's options menu. It checks that the settings screen's boxes, switch and day buttons
 * each write their own key in the "set" preferences, that stored values show again on reopening,
 * and that the receive and notification boxes change what NLService stores and posts. Robolectric
 * only records a started activity, so each step takes the recorded intent and builds the next
 * activity from it.
 */
package com.lorlerix.noresponse.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lorlerix.noresponse.R;
import com.lorlerix.noresponse.database.MessageDatabase;
import com.lorlerix.noresponse.service.NLService;
import com.lorlerix.noresponse.service.NLServiceTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    @Rule
    public final ExternalResource app = MainActivityTest.freshApp();

    /**
     * The tests seed this preferences file before a screen opens and read it back after each
     * click.
     */
    private SharedPreferences set() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("set", Context.MODE_PRIVATE);
    }

    /** Starts MainActivity (which loads the stored settings) and opens the settings from its menu. */
    private SettingActivity openSettings() {
        MainActivity main = MainActivityTest.start();
        // clickMenuItem returns true only when the activity handled the item, and leaving for
        // settings must also finish MainActivity.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_setting));
        assertTrue(main.isFinishing());
        // setup() takes the new activity through create, start and resume, so its views hold the
        // loaded values before any assertion.
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    /**
     * The id must name a CompoundButton (checkbox, switch or radio button); any other view makes
     * the cast throw.
     */
    private boolean checked(SettingActivity s, int id) {
        return ((CompoundButton) s.findViewById(id)).isChecked();
    }

    @Test
    public void settingsOpenFromMenuShowingStoredValues() {
        set().edit().putBoolean("receive_line", false).putBoolean("open_clear_message", true)
                .putInt("clear_day", 20).commit();
        // Only these three keys are stored, so every other box shows its default, which is
        // checked.
        SettingActivity s = openSettings();
        assertFalse(checked(s, R.id.lineTitle));
        assertTrue(checked(s, R.id.facebookTitle) && checked(s, R.id.facebook_page_Title)
                && checked(s, R.id.notificationTitle) && checked(s, R.id.openClearSwitch));
        assertTrue(checked(s, R.id.clearDay20RadioButton));
        // The day choices show here only because auto-clear was stored on; with nothing stored the
        // group starts GONE.
        assertEquals(View.VISIBLE, s.findViewById(R.id.clearDayRadioGroup).getVisibility());
    }

    /**
     * Returns the row count of message_table after the post, so each kept message raises it by
     * one: 0, 1 and 2 in the next test.
     */
    private long postLine(NLService service, String text) {
        NLServiceTest.post(service, "jp.naver.line.android", NLServiceTest.line("Amy", text), System.currentTimeMillis());
        return DatabaseUtils.queryNumEntries(new MessageDatabase(service).getReadableDatabase(), "message_table");
    }

    @Test
    public void receiveAndNotificationBoxesReachTheService() {
        SettingActivity s = openSettings();
        NLService service = Robolectric.setupService(NLService.class);
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Unticking LINE means the first message is not stored, so the count stays 0.
        s.findViewById(R.id.lineTitle).performClick();
        assertEquals(0, postLine(service, "one"));
        // With LINE back on and notifications off, the second message is stored (count 1) but no
        // notification is posted.
        s.findViewById(R.id.lineTitle).performClick();
        s.findViewById(R.id.notificationTitle).performClick();
        assertEquals(1, postLine(service, "two"));
        assertEquals(0, shadowOf(nm).size());
        // With notifications back on, the third message is stored and a notification with id 168
        // is posted.
        s.findViewById(R.id.notificationTitle).performClick();
        assertEquals(2, postLine(service, "three"));
        assertNotNull(shadowOf(nm).getNotification(168));
    }

    @Test
    public void autoClearTenDaysKeptAcrossRestart() {
        set().edit().putInt("clear_day", 5).commit();
        // Five days are stored first so that the choice of ten must overwrite it; the switch
        // starts off, and one click turns it on.
        SettingActivity s = openSettings();
        s.findViewById(R.id.openClearSwitch).performClick();
        s.findViewById(R.id.clearDay10RadioButton).performClick();
        // Clearing MainActivity's static copies means the reopened screen can only show the switch
        // on and ten days if both were stored.
        MainActivity.openClearMessage = false;
        MainActivity.clearDay = 0;
        s = openSettings();
        assertTrue(checked(s, R.id.openClearSwitch) && checked(s, R.id.clearDay10RadioButton));
        assertEquals(View.VISIBLE, s.findViewById(R.id.clearDayRadioGroup).getVisibility());
    }

    @Test
    public void eachCheckBoxStoresItsOwnPref() {
        SettingActivity s = openSettings();
        int[] ids = {R.id.lineTitle, R.id.facebookTitle, R.id.facebook_page_Title, R.id.notificationTitle};
        String[] keys = {"receive_line", "receive_facebook", "receive_facebook_page", "show_notification"};
        // Each box starts checked, so one click must store false under its own key.
        for (int i = 0; i < ids.length; i++) {
            CheckBox box = s.findViewById(ids[i]);
            box.performClick();
            assertFalse(keys[i], set().getBoolean(keys[i], true));
            // Later keys must still be absent, so a click writes only its own key; earlier keys
            // exist by now from their own rounds.
            for (int j = i + 1; j < keys.length; j++)
                assertFalse(keys[j], set().contains(keys[j]));
            // The second click stores true again, so the box is left checked as the next round
            // begins.
            box.performClick();
            assertTrue(keys[i], set().getBoolean(keys[i], false));
        }
    }

    @Test
    public void dayChoicesAndSwitchOffHidesThem() {
        SettingActivity s = openSettings();
        View group = s.findViewById(R.id.clearDayRadioGroup);
        assertEquals(View.GONE, group.getVisibility());
        s.findViewById(R.id.openClearSwitch).performClick();
        assertEquals(View.VISIBLE, group.getVisibility());
        // The order 20, 5, 10 makes each click change the stored clear_day, so a click that wrote
        // nothing would fail.
        int[] ids = {R.id.clearDay20RadioButton, R.id.clearDay5RadioButton, R.id.clearDay10RadioButton};
        int[] days = {20, 5, 10};
        for (int i = 0; i < ids.length; i++) {
            s.findViewById(ids[i]).performClick();
            assertEquals(days[i], set().getInt("clear_day", 0));
        }
        // Switching off hides the choices and stores open_clear_message as false rather than
        // removing the key.
        s.findViewById(R.id.openClearSwitch).performClick();
        assertEquals(View.GONE, group.getVisibility());
        assertFalse(set().getBoolean("open_clear_message", true));
    }

    @Test
    public void backAndUpReturnToMain() {
        SettingActivity s = openSettings();
        s.onBackPressed();
        assertMainStarted(s);
        s = openSettings();
        // android.R.id.home is the id the Up button sends, and the activity must report that it
        // handled it.
        assertTrue(s.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertMainStarted(s);
    }

    private void assertMainStarted(SettingActivity s) {
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void rateButtonsOpenStoreOrClose() {
        MainActivity main = MainActivityTest.start();
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_rate));
        Intent open = shadowOf(main).getNextStartedActivity();
        RateActivity r = Robolectric.buildActivity(RateActivity.class, open).setup().get();
        // Rate now starts an ACTION_VIEW intent for the app's store page and finishes the screen.
        r.findViewById(R.id.rateNowButton).performClick();
        Intent next = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("market://details?id=com.lorlerix.noresponse", next.getDataString());
        assertTrue(r.isFinishing());
        // A second RateActivity is built from the same intent, because the first one finished
        // after its rate-now click.
        r = Robolectric.buildActivity(RateActivity.class, open).setup().get();
        r.findViewById(R.id.rateLaterButton).performClick();
        assertNull(shadowOf(r).getNextStartedActivity());
        assertTrue(r.isFinishing());
    }

    @Test
    public void aboutLinkOpensItsPage() {
        MainActivity main = MainActivityTest.start();
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_about));
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        a.findViewById(R.id.aboutLink).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The expected target is read from the string resource, so the test follows the resource
        // rather than a copy of its text.
        assertEquals(a.getString(R.string.string_newfun_path), next.getDataString());
    }
}
