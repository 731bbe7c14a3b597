/*
 * Runs an ad's video player inside a PelvarixActivity. The constructor builds a FrameLayout of
 * stacked views, with the video at the bottom and controlsContainer on top, sets the first URL and
 * starts it; from then on the video view's listeners, button commands and timer tasks, each given
 * this manager, call back into the methods here. Timers split the work: playbackTimer carries
 * per-play tasks and is dropped on each pause or advance, the shared timer carries one-off tasks
 * until the manager stops, and separate timers handle hiding controls, pause times and the check
 * for a resumed play.
 */
package pelvarix;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelvarix.widget.PelvarixActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plays the ad's videos in its activity: builds the player's views, registers this package's
 * listeners, commands and timer tasks, and tracks the video's events.
 */
public class VideoManager {
	static final String TAG = "VideoManager";
	static final String PLAY_ICON = "/video2_play.png";
	static final String PAUSE_ICON = "/vpon_video2_pause.png";
	static final String REPLAY_ICON = "/video2_replay.png";
	static final String CLOSE_ICON = "/video2_close.png";
	/** Milliseconds the controls stay after they are shown while playing. */
	static final long HIDE_DELAY = 3000L;
	private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
	private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

	PelvarixActivity activity;
	final NativeVideoData data;
	PlaybackSettings config;
	TrackingManager trackingManager;
	MediaPlayer mediaPlayer;
	VideoView videoView;
	/** Layer above the video holding the buffering view or the end card; shown only with one. */
	FrameLayout controlsContainer;
	View topBar;
	View bottomBar;
	TextView countdownLabel;
	ControlButton bottomButton;
	ProgressBar progressBar;
	/** Pause overlay; a tap on it plays on. */
	View overlayView;
	View endCardView;
	View bufferingView;
	/**
	 * True while bufferingView is attached; initPlayer clears it once and drops bufferingView,
	 * which also makes releaseBuffering do nothing.
	 */
	boolean bufferingShown;
	boolean controlsHidden;
	/** Seconds left of the video; -1 once the countdown is stopped. */
	volatile int countdown;
	/**
	 * Position in milliseconds where pauseVideo last paused; resetRepeatState sets it back to 0.
	 */
	volatile int pauseAt;
	int videoWidth;
	int videoHeight;
	/**
	 * Index into data.videoUrls of the video now loaded; advance wraps it to 0 after the last.
	 */
	int videoIndex;
	/**
	 * Once true, ensureBottomButton makes no button and stopTimerTasks cancels every timer,
	 * including the shared one, which then takes no more tasks.
	 */
	public volatile boolean stopped;
	volatile boolean ended;
	boolean completed;
	boolean loading;
	boolean prepared;
	boolean orientationLocked;
	/**
	 * Created on the first pause or replay and reused after; each of those calls adds a
	 * CheckPlayedTimerTask to it.
	 */
	volatile Timer checkPlayedTimer;
	/**
	 * Daemon timer for one-off and startup tasks; it lives until stopTimerTasks runs with stopped
	 * set.
	 */
	private final Timer timer = new Timer(true);
	private Timer playbackTimer;
	private Timer pauseTimer;
	private Timer hideTimer;
	/**
	 * Parameters shared across threads; setMuted writes muted and resetRepeatState removes
	 * current_time.
	 */
	final Map<String, Object> eventParams = new ConcurrentHashMap<String, Object>();
	URL iconUrl;
	/**
	 * Stays null until set; showBottomButton then falls back to the play icon.
	 */
	volatile Drawable iconDrawable;

	public VideoManager(PelvarixActivity activity, NativeVideoData data) {
		this.activity = activity;
		this.data = data;
		config = new PlaybackSettings(data);
		orientationLocked = data.orientationLocked;
		if (data.trackingUrls != null) trackingManager = new TrackingManager(this, data.trackingUrls);

		FrameLayout root = new FrameLayout(activity);
		root.setBackgroundColor(Color.BLACK);
		videoView = new VideoView(activity);
		videoView.setOnPreparedListener(new PreparedListener(this));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		videoView.setOnErrorListener(new VideoErrorListener(this));
		videoView.setOnInfoListener(new VideoInfoListener(this));
		videoView.setOnClickListener(new ControlClickListener(this));
		// A FrameLayout draws its children in the order added, so the video goes first and sits
		// below every later view.
		root.addView(videoView, new FrameLayout.LayoutParams(MATCH, MATCH, Gravity.CENTER));

		overlayView = new ActionButton(this, loadIcon(PLAY_ICON), new PlayCommand(this));
		overlayView.setBackgroundColor(0x66000000);
		overlayView.setVisibility(View.GONE);
		// Full-size and hidden until pauseVideo shows it; its command plays the video.
		root.addView(overlayView, new FrameLayout.LayoutParams(MATCH, MATCH));

		// No command: a tap only calls the ReplayListener.
		ActionButton replay = new ActionButton(this, loadIcon(REPLAY_ICON), null);
		replay.setListener(new ReplayListener(this));
		LinearLayout top = new LinearLayout(activity);
		top.setGravity(Gravity.END);
		top.addView(replay);
		topBar = top;
		root.addView(topBar, new FrameLayout.LayoutParams(MATCH, WRAP, Gravity.TOP));

		countdownLabel = new TextView(activity);
		countdownLabel.setTextColor(Color.WHITE);
		LinearLayout bottom = new LinearLayout(activity);
		bottom.setPadding(16, 0, 16, 16);
		bottom.addView(countdownLabel);
		bottomBar = bottom;
		root.addView(bottomBar, new FrameLayout.LayoutParams(MATCH, WRAP, Gravity.BOTTOM));

		progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setVisibility(View.GONE);
		root.addView(progressBar, new FrameLayout.LayoutParams(MATCH, WRAP, Gravity.BOTTOM));

		LinearLayout buffering = new LinearLayout(activity);
		buffering.setOrientation(LinearLayout.VERTICAL);
		buffering.setGravity(Gravity.CENTER);
		buffering.addView(new ProgressBar(activity));
		bufferingView = buffering;
		controlsContainer = new FrameLayout(activity);
		controlsContainer.setBackgroundColor(0xCC000000);
		controlsContainer.addView(bufferingView, new FrameLayout.LayoutParams(MATCH, MATCH));
		// Added last so it covers all the controls while buffering or while the end card shows;
		// ensureBottomButton later inserts its button just below it.
		root.addView(controlsContainer, new FrameLayout.LayoutParams(MATCH, MATCH));
		bufferingShown = true;
		activity.setContentView(root);

		loading = true;
		// Runs BufferingCloseTimerTask on the shared timer after bufferingCloseDelay milliseconds,
		// 10000 by default.
		timer.schedule(new BufferingCloseTimerTask(this), data.bufferingCloseDelay);
		if (data.iconUrl != null) new Thread(new IconLoaderRunnable(this, data.iconUrl)).start();
		// The first init sends no replay request.
		if (trackingManager != null) trackingManager.init();
		// videoUrls must be non-null and non-empty, or this line throws.
		videoView.setVideoURI(Uri.parse(data.videoUrls[videoIndex]));
		// The video view plays as soon as it is prepared.
		new VideoStartCommand(this).execute();
	}

	/** Sends the event with its parameters to the ad's event URL. */
	void trackEvent(String event, Map<String, Object> params) {
		// Logged even when there is no event URL.
		Logger.log(TAG, "trackEvent " + event + (params == null ? "" : " " + params));
		if (data.eventUrl == null) return;
		// A base that already has a query gets '&', any other gets '?'; event video_pause with
		// muted=true then ends the URL in event=video_pause&muted=true.
		StringBuilder url = new StringBuilder(data.eventUrl).append(data.eventUrl.contains("?") ? '&' : '?');
		url.append("event=").append(event);
		if (params != null) {
			for (Map.Entry<String, Object> param : params.entrySet()) {
				// Keys and values are appended in their string form, without encoding.
				url.append('&').append(param.getKey()).append('=').append(param.getValue());
			}
		}
		TrackingManager.send(url.toString(), 0, new NoopHttpCallback(this));
	}

	/** First step of a prepare: the buffering view goes, and the host hears of the first load. */
	void initPlayer() {
		if (bufferingShown) {
			controlsContainer.removeView(bufferingView);
			bufferingShown = false;
			bufferingView = null;
		}
		controlsContainer.setVisibility(View.GONE);
		// Only while prepared is still false; this method does not set it.
		if (!prepared) activity.onFirstTimeLoadingVideo(data, Orientation.of(activity));
	}

	/** Offers a close button on the buffering view of a load that has not prepared in time. */
	void releaseBuffering() {
		// Returns once initPlayer has dropped the buffering view, so a late timer adds nothing to
		// a screen already playing.
		if (bufferingView == null) return;
		ActionButton close = new ActionButton(this, loadIcon(CLOSE_ICON), new ButtonCommand() {
			@Override
			public void execute() {
				// Pressing it ends the whole activity; its BufferingRemoveListener is told
				// afterwards.
				activity.finish();
			}
		});
		close.setListener(new BufferingRemoveListener(this));
		((ViewGroup) bufferingView).addView(close);
	}

	/** Fills the screen in "full" mode, otherwise fits the video keeping its aspect. */
	void setupVideoView() {
		View root = (View) videoView.getParent();
		int width = root.getWidth();
		int height = root.getHeight();
		ViewGroup.LayoutParams params = videoView.getLayoutParams();
		// Any unknown size, such as 0 before layout or before the video size is known, falls back
		// to filling the parent.
		if ("full".equals(config.getDisplayMode()) || videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
			params.width = MATCH;
			params.height = MATCH;
		} else if (width * videoHeight > height * videoWidth) {
			// The parent is wider than the video's aspect (cross-multiplied above), so fit by
			// height: parent 1920x1080 and video 640x480 give 1920*480 > 1080*640, so 1440x1080;
			// otherwise fit by width, as 1080x1920 and 1920x1080 give 1080x607, truncated.
			params.width = height * videoWidth / videoHeight;
			params.height = height;
		} else {
			params.width = width;
			params.height = width * videoHeight / videoWidth;
		}
		videoView.setLayoutParams(params);
	}

	void setupControls() {
		ensureBottomButton();
		updateBottomButton();
		progressBar.setVisibility(config.isProgressShown() ? View.VISIBLE : View.GONE);
	}

	/** Turns the screen to the video's orientation, then hands it back to the sensor. */
	void updateLayout() {
		if (videoWidth <= 0 || videoHeight <= 0) return;
		// A square video counts as landscape.
		activity.setRequestedOrientation(videoWidth >= videoHeight
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Both follow-up tasks run on the shared timer, 1 and 3 seconds after the request.
		timer.schedule(new SensorOrientationTask(this), 1000L);
		// Once more in case the first came while the screen was still turning.
		timer.schedule(new SensorOrientationRetryTask(this), 3000L);
	}

	/** Starts the countdown of the seconds left, shown by the label and the progress bar. */
	void scheduleProgress() {
		// Needs mediaPlayer set; getDuration is called without a null check.
		int duration = mediaPlayer.getDuration();
		// Milliseconds are rounded up to whole seconds: duration 30500 at position 10200 leaves
		// (20300 + 999) / 1000 = 21, and the bar's maximum becomes 31.
		countdown = (duration - getPosition() + 999) / 1000;
		progressBar.setMax((duration + 999) / 1000);
		progressBar.setProgress(countdown);
		config.setCountdownActive(true);
		updateCountdownLabel();
		// One tick a second on playbackTimer, so stopTimers ends the countdown along with the
		// other playback tasks.
		playbackTimer().schedule(new CountdownTimerTask(this), 1000L, 1000L);
	}

	void decrementCountdown() {
		countdown--;
	}

	void updateCountdownLabel() {
		countdownLabel.setText(countdown + " 秒");
	}

	/** Starts the tasks of a play seen to start (fresh) or resume, and tracks it as played. */
	void handleCheckPlayed(boolean fresh) {
		Timer tasks = playbackTimer();
		// Time update and state every 250 ms from now, refresh every 500 ms after a 500 ms delay;
		// all stop when stopTimers drops playbackTimer.
		tasks.schedule(new TimeUpdateTask(this), 0L, 250L);
		tasks.schedule(new UpdateStateTimerTask(this), 0L, 250L);
		tasks.schedule(new RefreshTimerTask(this), 500L, 500L);
		// These go on the shared timer, so a pause does not cancel them; the playback UI is shown
		// again only for a fresh start.
		timer.schedule(new PlayStateTimerTask(this, !fresh), 0L);
		if (fresh) timer.schedule(new ShowPlaybackUiTimerTask(this), 0L);
	}

	/** Once: the task keeps its last pause across resumes and forgets it on a replay. */
	synchronized void scheduleTimePauses() {
		// Synchronized with the null check, so callers on different threads still make one timer;
		// it polls every 50 ms and is cancelled only by stopTimerTasks once stopped.
		if (pauseTimer != null) return;
		pauseTimer = new Timer(true);
		pauseTimer.schedule(new PauseByTimeTask(this), 0L, 50L);
	}

	/** Passes the position to the tracking manager while playing. */
	void updateState() {
		// A MediaPlayer in the wrong state throws IllegalStateException; catching it keeps the
		// Timer thread alive, since an uncaught exception in a TimerTask ends its Timer.
		try {
			if (trackingManager != null && mediaPlayer != null && mediaPlayer.isPlaying()) {
				trackingManager.update(getPosition(), mediaPlayer.getDuration());
			}
		} catch (Exception e) {
			Logger.logWarn(TAG, "updateState throw Exception", e);
		}
	}

	void showPlaybackUi() {
		// Shown only when the settings ask; otherwise its visibility stays as it is.
		if (config.isProgressShown()) progressBar.setVisibility(View.VISIBLE);
		updateCountdownLabel();
		updateBottomButton();
	}

	int getPosition() {
		// mediaPlayer is null before it is first set and after advance, so callers check first.
		return mediaPlayer.getCurrentPosition();
	}

	void setVolume(float volume) {
		mediaPlayer.setVolume(volume, volume);
	}

	/** The muted state goes with every event that carries the shared parameters. */
	void setMuted(boolean muted) {
		// Only records the state; the sound is changed separately through setVolume.
		eventParams.put("muted", muted);
	}

	void pauseVideo() {
		// Does nothing unless the player is actually playing, so repeated calls change nothing.
		if (mediaPlayer == null || !mediaPlayer.isPlaying()) return;
		mediaPlayer.pause();
		// Read after pause() so it is the position where playback stopped.
		pauseAt = getPosition();
		// The countdown and the other playback tasks wait for the resume, which CheckPlayedTimerTask sees.
		stopTimers();
		if (checkPlayedTimer == null) checkPlayedTimer = new Timer(true);
		// Polls every 100 ms after a 100 ms delay; the timer is created once and reused.
		checkPlayedTimer.schedule(new CheckPlayedTimerTask(this), 100L, 100L);
		// Sent with no parameters, so the shared eventParams are not included.
		trackEvent("video_pause", null);
		overlayView.setVisibility(View.VISIBLE);
		// Showing the controls also starts the HIDE_DELAY wait.
		resetControlsState();
		updateBottomButton();
	}

	void hideOverlay() {
		overlayView.setVisibility(View.GONE);
	}

	/** Shows the controls and hides them again after HIDE_DELAY while playing. */
	void resetControlsState() {
		setTopControlsHidden(false);
		setBottomControlsHidden(false);
		// An ended video keeps the play/pause button as it is.
		if (!ended) setPlayPauseHidden(false);
		// The bar follows the controls only when progressVisible is set.
		if (config.isProgressVisible()) setProgressHidden(false);
		setControlsHidden(false);
		scheduleHide();
	}

	/** A tap shows hidden controls for a while, or hides shown ones. */
	void toggleControls() {
		// controlsHidden is the only state checked: a tap after a hide shows the controls again,
		// any other tap hides them.
		if (controlsHidden) {
			resetControlsState();
			return;
		}
		setTopControlsHidden(true);
		setBottomControlsHidden(true);
		if (!ended) setPlayPauseHidden(true);
		if (config.isProgressVisible()) setProgressHidden(true);
		setControlsHidden(true);
	}

	void scheduleHide() {
		// Cancels the previous wait so each call restarts the full HIDE_DELAY; a new Timer is made
		// because a cancelled Timer takes no more tasks.
		if (hideTimer != null) hideTimer.cancel();
		hideTimer = new Timer(true);
		hideTimer.schedule(new HideControlsTimerTask(this), HIDE_DELAY);
	}

	// The four below take whether to hide: HideControlsRunnable passes true, PlayCommand false.
	void setTopControlsHidden(boolean hide) {
		topBar.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	void setBottomControlsHidden(boolean hide) {
		bottomBar.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	void setPlayPauseHidden(boolean hide) {
		if (bottomButton != null) bottomButton.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	void setProgressHidden(boolean hide) {
		progressBar.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	void setControlsHidden(boolean hidden) {
		controlsHidden = hidden;
	}

	/** Makes the play/pause button unless the player has stopped. */
	void ensureBottomButton() {
		// Made once; later calls only return, and nothing is made after stop.
		if (bottomButton != null || stopped) return;
		PlaybackButton button = new PlaybackButton(this, this, getButtonIcon(), getButtonCommand());
		button.setListener(new ControlCommandListener(this));
		bottomButton = button;
		ViewGroup root = (ViewGroup) videoView.getParent();
		// Inserted at controlsContainer's index, so it is drawn above the bars but below the
		// buffering view and end card.
		root.addView(bottomButton, root.indexOfChild(controlsContainer),
				new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	/** What the play/pause button does now: start the view, pause, or play. */
	ButtonCommand getButtonCommand() {
		// With no player yet the press starts the video view; a playing player pauses; a paused or
		// finished one plays.
		if (mediaPlayer == null) return new VideoStartCommand(this);
		if (mediaPlayer.isPlaying()) {
			return new ButtonCommand() {
				@Override
				public void execute() {
					pauseVideo();
				}
			};
		}
		return new PlayCommand(this);
	}

	Drawable getButtonIcon() {
		// Pause icon only while playing; the play icon otherwise, including before any player
		// exists.
		return loadIcon(mediaPlayer != null && mediaPlayer.isPlaying() ? PAUSE_ICON : PLAY_ICON);
	}

	/** Brings the play/pause button in line with the player through its listener. */
	void updateBottomButton() {
		// Only the listener runs, not the button's command, and nothing happens until
		// ensureBottomButton has made the button.
		if (bottomButton != null && bottomButton.listener != null) bottomButton.listener.onAction(bottomButton);
	}

	/** Shows the play/pause button; once the video has ended, the end card above it. */
	void showBottomButton() {
		ensureBottomButton();
		updateBottomButton();
		setPlayPauseHidden(false);
		// Once per ended video: advance clears endCardView so the next end gets a new card.
		if (ended && endCardView == null) {
			// Uses the advertiser icon if it has arrived, else the play icon; with no command a
			// tap only tells OverlayCloseListener.
			ActionButton endCard = new ActionButton(this, iconDrawable != null ? iconDrawable : loadIcon(PLAY_ICON), null);
			endCard.setListener(new OverlayCloseListener(this));
			endCardView = endCard;
			controlsContainer.addView(endCardView, new FrameLayout.LayoutParams(MATCH, MATCH));
			// Making the layer visible is what shows the card above the video and buttons.
			controlsContainer.setVisibility(View.VISIBLE);
			activity.onVideoViewHide(data, Orientation.of(activity));
		}
	}

	/** An icon shipped beside this class, or null. */
	Drawable loadIcon(String path) {
		// The leading slash makes the path absolute among the class loader's resources.
		InputStream in = VideoManager.class.getResourceAsStream(path);
		// A missing resource gives null, which leaves the button without an image.
		if (in == null) return null;
		try {
			return Drawable.createFromStream(in, path);
		} finally {
			// The stream is closed even when decoding throws, and a failing close is ignored.
			try {
				in.close();
			} catch (Exception ignored) {}
		}
	}

	/** Moves on to the next video, or back to the first after the last. */
	void advance() {
		// Example with three URLs: index 2 goes to 0, so playback loops.
		videoIndex = (videoIndex + 1) % data.videoUrls.length;
		ended = false;
		// The view releases the player it leaves; the next prepare hands in the new one.
		mediaPlayer = null;
		// Pending countdown and update tasks belong to the old video.
		stopTimers();
		if (endCardView != null) {
			controlsContainer.removeView(endCardView);
			endCardView = null;
		}
		resetOverlays();
		// VideoView keeps the start request and plays once the new source is prepared.
		loading = true;
		videoView.setVideoURI(Uri.parse(data.videoUrls[videoIndex]));
		videoView.start();
	}

	boolean isAtEnd() {
		// With a single URL this is always true.
		return videoIndex == data.videoUrls.length - 1;
	}

	/** So that the next play counts as a fresh start. */
	void resetRepeatState() {
		pauseAt = 0;
		eventParams.remove("current_time");
	}

	void resetOverlays() {
		hideOverlay();
		controlsContainer.setVisibility(View.GONE);
	}

	void resetTimers() {
		stopTimerTasks();
		config.setCountdownActive(false);
		// Left at 0 here, not -1, with the countdown marked inactive.
		countdown = 0;
	}

	/** The play/pause button back to its starting state. */
	void resetButtons() {
		if (bottomButton != null) {
			// Only the command and icon change; visibility and listener stay.
			bottomButton.setCommand(new PlayCommand(this));
			bottomButton.setButtonIcon(loadIcon(PLAY_ICON));
		}
	}

	/** Plays again from 0 and watches for the start. */
	void resetPlayback() {
		if (mediaPlayer == null) return;
		mediaPlayer.seekTo(0);
		mediaPlayer.start();
		// Same reused check timer as pauseVideo, polled every 100 ms.
		if (checkPlayedTimer == null) checkPlayedTimer = new Timer(true);
		checkPlayedTimer.schedule(new CheckPlayedTimerTask(this), 100L, 100L);
	}

	/** A finished seek brings a running countdown to the new position. */
	void onSeekDone() {
		if (!config.isCountdownStarted()) return;
		// Same rounding up as scheduleProgress: 4001 ms left shows 5 seconds.
		countdown = (mediaPlayer.getDuration() - getPosition() + 999) / 1000;
		progressBar.setProgress(countdown);
		updateCountdownLabel();
	}

	private synchronized Timer playbackTimer() {
		// Made lazily after each stopTimers, since a cancelled Timer rejects new tasks; both
		// methods are synchronized so the field is handed out and cleared under one lock.
		if (playbackTimer == null) playbackTimer = new Timer(true);
		return playbackTimer;
	}

	/** Cancels the countdown, time update, state and refresh tasks. */
	synchronized void stopTimers() {
		if (playbackTimer != null) playbackTimer.cancel();
		// Cleared so the next playbackTimer() call makes a fresh timer.
		playbackTimer = null;
	}

	/** Cancels the playback tasks and the hide; once stopped, every other timer too. */
	public void stopTimerTasks() {
		stopTimers();
		// The hide wait goes too, so controls shown now stay shown.
		if (hideTimer != null) hideTimer.cancel();
		hideTimer = null;
		if (stopped) {
			// After this the shared timer accepts no tasks; a later schedule on it, such as from
			// updateLayout, throws IllegalStateException.
			timer.cancel();
			if (pauseTimer != null) pauseTimer.cancel();
			Timer check = checkPlayedTimer;
			if (check != null) check.cancel();
		}
	}
}
