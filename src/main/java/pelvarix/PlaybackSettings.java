/*
 * Thin view over NativeVideoData for the player: pause times are copied once into a list, the
 * other settings are read from the data on every call, and a countdown flag is kept beside them.
 */
package pelvarix;

import java.util.ArrayList;
import java.util.List;

/**
 * The playback settings read from the ad's video data, and whether the countdown runs.
 */
class PlaybackSettings {
	private final NativeVideoData data;
	/**
	 * Handed out as is by getPauseTimes, so one caller's changes are seen by every other caller.
	 */
	private final List<Integer> pauseTimes = new ArrayList<Integer>();
	private volatile boolean countdownActive;

	PlaybackSettings(NativeVideoData data) {
		this.data = data;
		// data.pauseTimes must not be null; the default empty array gives an empty list.
		for (int seconds : data.pauseTimes) pauseTimes.add(seconds);
	}

	String getDisplayMode() {
		return data.displayMode;
	}

	List<Integer> getPauseTimes() {
		return pauseTimes;
	}

	boolean isAutoAdvance() {
		return data.autoAdvance;
	}

	boolean isCountdownStarted() {
		return countdownActive;
	}

	void setCountdownActive(boolean active) {
		countdownActive = active;
	}

	boolean isEndCardClickable() {
		return data.endCardClickable;
	}

	boolean isMutedByDefault() {
		return data.mutedByDefault;
	}

	/** Whether the progress bar is shown and counts down at all. */
	boolean isProgressShown() {
		return data.progressShown;
	}

	/** Whether the progress bar is shown and hidden together with the controls. */
	boolean isProgressVisible() {
		return data.progressVisible;
	}

	boolean isReplayAtEnd() {
		return data.replayAtEnd;
	}

	boolean isSkipEnd() {
		return data.skipEnd;
	}
}
