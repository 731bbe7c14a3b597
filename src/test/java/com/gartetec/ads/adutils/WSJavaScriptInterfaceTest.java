/*
 * Drives the JavaScript bridge that a banner's WebView registers under the name
 * WSJavaScriptInterface. Its methods are called straight from Java, and the tests check the side
 * effects Robolectric records: started intents, dialogs, vibration, WebView settings and loaded
 * URLs, downloaded files and toasts, and media player states. setUp builds a banner in the
 * fixture's activity, finds its WebView and takes the registered bridge object, so each test works
 * on that one bridge and WebView. Started intents are read one at a time from the activity's
 * queue, so each read consumes the launch made by the call before it.
 */
package com.gartetec.ads.adutils;

import static com.gartetec.ads.SdkTestSupport.find;
import static com.gartetec.ads.SdkTestSupport.post;
import static com.gartetec.ads.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.webkit.WebView;

import com.gartetec.ads.SdkTestSupport;
import com.gartetec.ads.SdkTestSupport.RecordingWebView;
import com.gartetec.ads.WSAdBanner;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * RecordingWebView shadows the WebView, so the ad requests it makes can be counted and read
 * through post(n).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = RecordingWebView.class)
public class WSJavaScriptInterfaceTest extends SdkTestSupport.ServerFixture {
	/**
	 * Both fields are set again in setUp for each test, and the bridge is the very object the
	 * banner registered on its WebView.
	 */
	WebView webView;
	WSJavaScriptInterface bridge;

	@Before
	public void setUp() throws Exception {
		WSAdBanner banner = new WSAdBanner(activity);
		activity.setContentView(banner);
		webView = find(banner, WebView.class);
		// The lookup name must match the one the banner registers; otherwise bridge is null and
		// every test fails on its first call.
		bridge = (WSJavaScriptInterface) shadowOf(webView).getJavascriptInterface("WSJavaScriptInterface");
	}

	/**
	 * Removes and returns the next started intent, or null when none is queued, so two calls in a
	 * row read two separate launches.
	 */
	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void callsMakeTheirIntents() {
		bridge.link("http://127.0.0.1/p");
		assertEquals("http://127.0.0.1/p", started().getDataString());
		bridge.phoneCall("0912345678");
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0912345678", dial.getDataString());
		bridge.sendEmail("a@b.tw", "S", "B");
		// The email intent arrives wrapped as the EXTRA_INTENT of the started one, as a chooser
		// carries it, so recipient and body are read from the inner intent.
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("a@b.tw", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("B", mail.getStringExtra(Intent.EXTRA_TEXT));
		bridge.sendSMS("0987", "hi");
		Intent sms = started();
		assertEquals("smsto:0987", sms.getDataString());
		assertEquals("hi", sms.getStringExtra("sms_body"));
		// Two plays in quick succession launch only once: the queue yields one video/mp4 intent
		// and then null. After 500 ms of main-looper time a third play launches again.
		bridge.playVideo("http://127.0.0.1/v.mp4");
		bridge.playVideo("http://127.0.0.1/v.mp4");
		assertEquals("video/mp4", started().getType());
		assertNull(started());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		bridge.playVideo("http://127.0.0.1/v.mp4");
		assertTrue(started() != null);
		// The event JSON's title and endTime become calendar extras, so 2000 comes back as the end
		// time; text that is not JSON starts nothing.
		bridge.addCalendarEvent("{\"title\":\"T\",\"beginTime\":1000,\"endTime\":2000}");
		Intent event = started();
		assertEquals(Intent.ACTION_INSERT, event.getAction());
		assertEquals("T", event.getStringExtra(CalendarContract.Events.TITLE));
		assertEquals(2000, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		bridge.addCalendarEvent("not json");
		assertNull(started());
		// close() on a bridge hosted by a banner leaves the host activity running.
		bridge.close();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void alertsVibrationViewControlAndBannerReload() throws Exception {
		// The last argument names a JavaScript callback. Pressing the negative button makes the
		// bridge load a javascript: URL that calls cb(1) if it is a function, and idling lets that
		// load run before the last loaded URL is read.
		bridge.confirmAlert("T", "M", "OK", "No", "cb");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("M", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:if(typeof cb == 'function') {cb(1);}", shadowOf(webView).getLastLoadedUrl());
		bridge.alert("T2", "M2", "OK");
		assertEquals("M2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// vibrate() asks the system vibrator for 300 ms.
		bridge.vibrate();
		assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// The setting is applied through the main looper, so the test idles before reading the
		// wide-viewport flag.
		bridge.setFitContent(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(webView.getSettings().getUseWideViewPort());

		((WSAdBanner) webView.getParent()).loadAd();
		post(1);
		bridge.reloadBanner();
		shadowOf(Looper.getMainLooper()).idle();
		post(2);
	}

	@Test
	public void downloadSavesTheFileOrReportsTheError() throws Exception {
		// The download target is the Download folder under external storage, which the test
		// creates ahead of the calls.
		File folder = new File(Environment.getExternalStorageDirectory(), "Download");
		folder.mkdirs();
		// Two downloads of the same name: the first keeps app.apk and the second is renamed
		// app_1.apk instead of overwriting, both holding the server's 1024 bytes. Downloads run in
		// the background, so the test polls for the file size and the toast count.
		bridge.download(server.getAddress() + "/file/app.apk");
		bridge.download(server.getAddress() + "/file/app.apk");
		waitUntil(() -> new File(folder, "app_1.apk").length() == 1024);
		assertEquals(1024, new File(folder, "app.apk").length());
		waitUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("下載完成至Download資料夾", ShadowToast.getTextOfLatestToast());
		// each finished file goes to the media scanner, with no protected mount broadcast
		assertEquals(new HashSet<>(Arrays.asList(new File(folder, "app.apk").getPath(), new File(folder, "app_1.apk").getPath())),
				ShadowMediaScannerConnection.getSavedPaths());
		// No ACTION_MEDIA_MOUNTED broadcast may be among those sent.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			assertFalse(Intent.ACTION_MEDIA_MOUNTED.equals(sent.getAction()));
		}
		// A path the server does not serve ends in an error toast that starts with the error
		// prefix, and no file is left under its name.
		bridge.download(server.getAddress() + "/missing.apk");
		waitUntil(() -> ShadowToast.shownToastCount() == 3);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下載發生錯誤"));
		assertFalse(new File(folder, "missing.apk").exists());
		// a failed download, or one left by back before it starts, keeps the earlier file of its name
		bridge.download(server.getAddress() + "/missing/app.apk");
		waitUntil(() -> ShadowToast.shownToastCount() == 4);
		assertEquals(1024, new File(folder, "app.apk").length());
		// A no-op executor keeps the next download task from running, so cancelling its dialog
		// tests the not-yet-started case.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		bridge.download(server.getAddress() + "/file/app.apk");
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1024, new File(folder, "app.apk").length());
	}

	@Test
	public void audioPlaysSwitchesStopsAndIsReleasedWithTheWebView() throws Exception {
		MediaPlayer[] created = new MediaPlayer[2];
		// Slot 0 takes the first player created and any later one lands in slot 1, so a null slot
		// 1 proves no second player was made.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created[created[0] == null ? 0 : 1] = player);
		String a = "http://127.0.0.1/a.mp3", b = "http://127.0.0.1/b.mp3";
		// Both URLs get 5000 ms media info so the shadow player can prepare and start them.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a), new ShadowMediaPlayer.MediaInfo(5000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(b), new ShadowMediaPlayer.MediaInfo(5000, 0));
		bridge.playAudio(a);
		ShadowMediaPlayer audio = shadowOf(created[0]);
		assertEquals(State.STARTED, audio.getState());
		// A second sound replaces the first on the same player.
		bridge.playAudio(b);
		assertNull(created[1]);
		assertEquals(DataSource.toDataSource(b), audio.getDataSource());
		assertEquals(State.STARTED, audio.getState());
		// stopAudio returns the player to IDLE, and the same player can then start again.
		bridge.stopAudio();
		assertEquals(State.IDLE, audio.getState());
		bridge.playAudio(a);
		assertEquals(State.STARTED, audio.getState());
		// Destroying the WebView releases the player, which puts it in the END state.
		webView.destroy();
		assertEquals(State.END, audio.getState());
	}
}
