/*
 * Runs PelvarixActivity under Robolectric with a NativeVideoData extra and checks what its
 * VideoManager does. It covers event and tracking requests, countdown and progress bar, controls,
 * pause and resume, end card and replay, muting, moving between videos, buffering close and screen
 * orientation. The tests play the video view's part: prepare() builds a MediaPlayer and hands it
 * to the view's prepared listener, play() advances the main looper's clock, and complete() fires
 * the completion listener. Calls must therefore go start, prepare, then play or complete. Requests
 * arrive on server threads, so hits collects them and await() polls.
 */
package pelvarix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import com.pelvarix.widget.PelvarixActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The player as its activity runs it; a loopback server takes the tracking requests. */
@RunWith(RobolectricTestRunner.class)
public class VideoManagerTest {
	/**
	 * Request URIs with their queries, in arrival order; the list is copy-on-write because server
	 * threads add to it while the test thread reads.
	 */
	private final List<String> hits = new CopyOnWriteArrayList<>();
	private HttpServer server;
	private String base;
	private ActivityController<PelvarixActivity> controller;
	private PelvarixActivity activity;
	private VideoManager vm;
	/**
	 * Set by each prepare() call; play() and complete() read its position and duration.
	 */
	private MediaPlayer mp;
	/**
	 * Zero unless a test sets it, as the orientation test sets 640 by 360.
	 */
	private int videoWidth, videoHeight;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and base is built from the port after start.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			hits.add(exchange.getRequestURI().toString());
			// Only this path returns a body, the REPLAY_ICON resource bytes; every other request
			// gets 204 with no body (length -1).
			if (exchange.getRequestURI().getPath().equals("/icon.png")) {
				byte[] png = VideoManager.class.getResourceAsStream(VideoManager.REPLAY_ICON).readAllBytes();
				// URL.getContent() gives a stream for this type on the JVM too (image/* gives an AWT image there).
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, png.length);
				exchange.getResponseBody().write(png);
			} else {
				exchange.sendResponseHeaders(204, -1);
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		// A test that failed before start() leaves controller null; otherwise the activity is
		// taken down before the server stops.
		if (controller != null) controller.pause().stop().destroy();
		server.stop(0);
	}

	private NativeVideoData data(String... videos) {
		NativeVideoData data = new NativeVideoData();
		data.videoUrls = videos;
		data.eventUrl = base + "/event";
		data.trackingUrls = new HashMap<>();
		// Each event gets its own path under /track/, so hit("/track/start") tells which one
		// fired; eventUrl requests are told apart by their event= query instead.
		for (String event : new String[] {"start", "firstQuartile", "complete", "replay"}) {
			data.trackingUrls.put(event, base + "/track/" + event);
		}
		return data;
	}

	private void start(NativeVideoData data) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PelvarixActivity.class);
		intent.putExtra(PelvarixActivity.EXTRA_VIDEO_DATA, data);
		// vm is the activity's own manager, so the tests read the same object the activity drives.
		controller = Robolectric.buildActivity(PelvarixActivity.class, intent).setup();
		activity = controller.get();
		vm = activity.manager;
	}

	/** What the video view does for the player: prepares the video it was given and starts it. */
	private void prepare(int duration) throws Exception {
		String path = shadowOf(vm.videoView).getVideoURIString();
		// Robolectric's player only accepts a data source that has media info registered, and it
		// then reports the duration given here.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
		// Robolectric's player reports a 0x0 video; this one reports the size set for the test.
		mp = new MediaPlayer() {
			@Override public int getVideoWidth() { return videoWidth; }
			@Override public int getVideoHeight() { return videoHeight; }
		};
		mp.setDataSource(path);
		mp.prepare();
		// The listener runs before start(), so anything it sets on the player, such as volume, is
		// in place when playback begins.
		shadowOf(vm.videoView).getOnPreparedListener().onPrepared(mp);
		mp.start();
	}

	/** Lets the video play on for the given time. */
	private void play(int ms) {
		// Robolectric's player takes its position from the looper clock, while the shadow video
		// view only learns a position through seekTo, so the view is synced for code that reads
		// it.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
		vm.videoView.seekTo(mp.getCurrentPosition());
	}

	private void complete() {
		// Plays out the rest of the video: with duration 3000 at position 500, this idles 2500 ms
		// before the completion fires.
		play(mp.getDuration() - mp.getCurrentPosition());
		shadowOf(vm.videoView).getOnCompletionListener().onCompletion(mp);
	}

	private void await(BooleanSupplier condition) throws InterruptedException {
		// Runs up to 120 rounds of 50 ms, about six seconds of real time; each round idles the
		// main looper first so that work posted from other threads runs before the check.
		for (int i = 0; i < 120; i++) {
			shadowOf(getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			Thread.sleep(50);
		}
		fail("condition not met in time");
	}

	private boolean hit(String... parts) {
		// True only when a single request contains every part, so parts spread over two requests
		// don't match.
		return hits.stream().anyMatch(h -> {
			for (String part : parts) if (!h.contains(part)) return false;
			return true;
		});
	}

	private long count(String part) {
		return hits.stream().filter(h -> h.contains(part)).count();
	}

	private void awaitStart() throws InterruptedException {
		await(() -> vm.config.isCountdownStarted() && hit("event=video_play"));
	}

	@Test
	public void playsTracksAndCountsDown() throws Exception {
		NativeVideoData data = data("file:///ad/v1.mp4");
		data.progressShown = true;
		start(data);
		// Before prepare, the buffering indicator and the controls show; preparing removes the
		// buffering view and hides the controls.
		assertTrue(vm.bufferingShown);
		assertEquals(View.VISIBLE, vm.controlsContainer.getVisibility());

		prepare(10000);
		assertNull(vm.bufferingView);
		assertEquals(View.GONE, vm.controlsContainer.getVisibility());
		// A video not muted by default starts at volume 0.6.
		assertEquals(0.6f, shadowOf(mp).getLeftVolume(), 0.001f);
		play(1500);
		awaitStart();
		assertTrue(hit("event=video_loaded"));
		// After 1500 ms, the time update reports current_time=1 in whole seconds, and the bar's
		// maximum of 10 matches the 10000 ms duration.
		await(() -> hit("event=video_timeupdate", "current_time=1") && hit("/track/start"));
		assertEquals(10, vm.progressBar.getMax());

		// One tick of the countdown: 9 seconds left become 8, and the bar goes down with it.
		await(() -> vm.countdown == 8 && vm.progressBar.getProgress() < 9);
		assertEquals("8 秒", vm.countdownLabel.getText().toString());
		assertEquals(View.VISIBLE, vm.progressBar.getVisibility());

		// 1500 + 1600 = 3100 ms passes the first quarter of 10000 ms (2500) but not the end, so
		// firstQuartile is sent and complete is not.
		play(1600);
		await(() -> hit("/track/firstQuartile"));
		assertFalse(hit("/track/complete"));
	}

	@Test
	public void tapTogglesControlsAndButtonPausesAndResumes() throws Exception {
		start(data("file:///ad/v1.mp4"));
		prepare(20000);
		play(500);
		awaitStart();
		assertEquals(View.VISIBLE, vm.topBar.getVisibility());

		// A tap on the video hides the bars and the button, and a second tap shows them again.
		vm.videoView.performClick();
		assertEquals(View.GONE, vm.topBar.getVisibility());
		assertEquals(View.GONE, vm.bottomButton.getVisibility());
		vm.videoView.performClick();
		assertEquals(View.VISIBLE, vm.topBar.getVisibility());
		assertEquals(View.VISIBLE, vm.bottomBar.getVisibility());
		// Shown controls hide by themselves while playing.
		await(() -> vm.topBar.getVisibility() == View.GONE && vm.bottomBar.getVisibility() == View.GONE);

		// Waits until the button no longer holds PlayCommand before pressing it to pause.
		await(() -> !(vm.bottomButton.command instanceof PlayCommand));
		vm.bottomButton.performClick();
		assertFalse(mp.isPlaying());
		assertEquals(View.VISIBLE, vm.overlayView.getVisibility());
		assertTrue(vm.bottomButton.command instanceof PlayCommand);
		await(() -> hit("event=video_pause"));
		// The countdown holds while paused and goes on once the resume is seen.
		int left = vm.countdown;
		Thread.sleep(1200);
		assertEquals(left, vm.countdown);

		vm.bottomButton.performClick();
		assertTrue(mp.isPlaying());
		assertEquals(View.GONE, vm.overlayView.getVisibility());
		play(1000);
		await(() -> vm.countdown < left);
		// The two play events are the first start and the resume.
		assertEquals(2, count("event=video_play"));
	}

	@Test
	public void completionShowsEndCardAndReplayRestartsFromZero() throws Exception {
		NativeVideoData data = data("file:///ad/v1.mp4");
		data.iconUrl = base + "/icon.png";
		start(data);
		// The icon is fetched from the server before preparing, so the end card can show that same
		// drawable.
		await(() -> vm.iconDrawable != null);
		prepare(3000);
		play(500);
		awaitStart();
		complete();
		assertTrue(vm.ended);
		assertNotNull(vm.endCardView);
		assertEquals(vm.iconDrawable, ((ActionButton) vm.endCardView).getDrawable());
		assertEquals(View.VISIBLE, vm.controlsContainer.getVisibility());
		assertEquals(-1, vm.countdown);
		await(() -> hit("event=video_ended") && hit("/track/complete"));

		// A tap on the end card closes it and plays from the start.
		vm.endCardView.performClick();
		assertNull(vm.endCardView);
		assertFalse(vm.ended);
		assertTrue(mp.isPlaying());
		assertTrue(mp.getCurrentPosition() < 100);
		await(() -> count("event=video_play") == 2);

		// After a second end, child 0 of the top bar closes the card, hides the controls and
		// restarts from zero without sending replay tracking yet.
		complete();
		assertNotNull(vm.endCardView);
		((ViewGroup) vm.topBar).getChildAt(0).performClick();
		assertNull(vm.endCardView);
		assertEquals(View.GONE, vm.controlsContainer.getVisibility());
		assertTrue(mp.isPlaying());
		assertTrue(mp.getCurrentPosition() < 100);
		assertFalse(hit("/track/replay"));
		// Replay tracking restarts half a second later.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
		await(() -> hit("/track/replay"));
	}

	@Test
	public void mutedByDefaultAndTimedPause() throws Exception {
		NativeVideoData data = data("file:///ad/v1.mp4");
		data.mutedByDefault = true;
		data.pauseTimes = new int[] {1};
		start(data);
		prepare(5000);
		// Muted by default means a volume of 0 instead of 0.6.
		assertEquals(0f, shadowOf(mp).getLeftVolume(), 0.001f);
		play(500);
		awaitStart();
		assertTrue(mp.isPlaying());
		// 500 + 550 = 1050 ms passes the 1 s pause time, so the player pauses with pauseAt between
		// 1000 and 1100 ms.
		play(550);
		await(() -> !mp.isPlaying());
		assertTrue(vm.pauseAt > 1000 && vm.pauseAt < 1100);
		assertEquals(View.VISIBLE, vm.overlayView.getVisibility());
		await(() -> hit("event=video_pause"));
	}

	@Test
	public void skipEndAndAutoAdvanceMoveOn() throws Exception {
		NativeVideoData data = data("file:///ad/v1.mp4", "file:///ad/v2.mp4");
		// With skipEnd, the end of the first video goes straight to the second, with no end card.
		data.skipEnd = true;
		start(data);
		// A tap on replay while the first video loads has no player to restart.
		((ViewGroup) vm.topBar).getChildAt(0).performClick();
		prepare(2000);
		play(500);
		awaitStart();
		// The view releases the player it leaves, as Android's does on setVideoURI.
		shadowOf(mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		complete();
		mp.release();
		assertEquals("file:///ad/v2.mp4", shadowOf(vm.videoView).getVideoURIString());
		assertNull(vm.endCardView);
		assertTrue(vm.loading);
		// A tap on play/pause while the next video loads leaves the old player alone, and the old countdown stops.
		int left = vm.countdown;
		vm.bottomButton.performClick();
		Thread.sleep(1100);
		shadowOf(getMainLooper()).idle();
		// While the next video loads, the button holds VideoStartCommand.
		assertTrue(vm.bottomButton.command instanceof VideoStartCommand);
		assertEquals(left, vm.countdown);
		controller.pause().stop().destroy();

		data.skipEnd = false;
		// With auto-advance, the first end moves to v2, and only the last video ends on the card.
		data.autoAdvance = true;
		start(data);
		prepare(2000);
		complete();
		assertEquals("file:///ad/v2.mp4", shadowOf(vm.videoView).getVideoURIString());
		assertNull(vm.endCardView);
		// A repeat full-screen play with auto-advance starts muted; the last video ends on the card.
		prepare(2000);
		assertEquals(0f, shadowOf(mp).getLeftVolume(), 0.001f);
		complete();
		assertNotNull(vm.endCardView);
		controller.pause().stop().destroy();

		// With replay-at-end too, the videos play 1, 2, 1.
		data.replayAtEnd = true;
		start(data);
		prepare(2000);
		complete();
		assertEquals("file:///ad/v2.mp4", shadowOf(vm.videoView).getVideoURIString());
		prepare(2000);
		complete();
		assertEquals("file:///ad/v1.mp4", shadowOf(vm.videoView).getVideoURIString());
	}

	@Test
	public void replayAtEndStartsOver() throws Exception {
		NativeVideoData data = data("file:///ad/v1.mp4");
		// With replayAtEnd and a single video, the player reloads index 0 instead of ending: there
		// is no end card and ended stays false.
		data.replayAtEnd = true;
		start(data);
		prepare(2000);
		complete();
		assertTrue(vm.loading);
		assertFalse(vm.ended);
		assertNull(vm.endCardView);
		assertEquals(0, vm.videoIndex);
	}

	@Test
	public void playerErrorFinishes() throws Exception {
		start(data("file:///ad/v1.mp4"));
		prepare(2000);
		assertTrue(shadowOf(vm.videoView).getOnErrorListener().onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loadThatNeverPreparesOffersBufferingClose() throws Exception {
		NativeVideoData data = data("file:///ad/v1.mp4");
		// prepare() is never called; after the delay the buffering view gains a second child, and
		// a tap on it removes the view and finishes the activity.
		data.bufferingCloseDelay = 200;
		start(data);
		ViewGroup buffering = (ViewGroup) vm.bufferingView;
		await(() -> buffering.getChildCount() == 2);
		buffering.getChildAt(1).performClick();
		assertNull(vm.bufferingView);
		assertFalse(vm.bufferingShown);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void turnsToTheVideoThenBackToTheSensorUnlessLocked() throws Exception {
		// A 640 by 360 video is wider than tall, so the screen turns to landscape once the video
		// is prepared.
		videoWidth = 640;
		videoHeight = 360;
		NativeVideoData data = data("file:///ad/v1.mp4");
		data.orientationLocked = true;
		start(data);
		prepare(10000);
		play(500);
		await(() -> activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Locked, the screen stays with the video past both hand-backs (1 s and 3 s).
		Thread.sleep(3300);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		controller.pause().stop().destroy();

		// Without the lock, the screen goes back to the sensor, no sooner than half a second after
		// landscape was seen.
		start(data("file:///ad/v1.mp4"));
		prepare(10000);
		play(500);
		await(() -> activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		long seen = System.nanoTime();
		await(() -> activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		assertTrue(System.nanoTime() - seen > 500_000_000L);
	}
}
