/*
 * Plain serializable holder of one ad's video settings; the player reads most fields live through
 * PlaybackSettings and VideoManager, and videoUrls must hold at least one URL, since the first is
 * loaded at once.
 */
package pelvarix;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The ad's video data, as the host hands it to the player.
 */
public class NativeVideoData implements Serializable {
	/** Videos played in turn; advancing past the last one starts over. */
	public String[] videoUrls;
	/** The advertiser's icon, shown on the end card once loaded. */
	public String iconUrl;
	/** Receives each video_* event as event=name, with its parameters, added to the query. */
	public String eventUrl;
	/** Tracking URLs by event: start, firstQuartile, midpoint, thirdQuartile, complete, replay. */
	public HashMap<String, String> trackingUrls;
	/** "full" fills the screen; any other mode keeps the video's aspect. */
	public String displayMode = "full";
	/** Seconds of the video at which playback pauses. */
	public int[] pauseTimes = {};
	/**
	 * The flags below are read from this object on each call by PlaybackSettings, not copied.
	 */
	public boolean autoAdvance;
	public boolean replayAtEnd;
	public boolean skipEnd;
	public boolean mutedByDefault;
	public boolean progressShown;
	public boolean progressVisible;
	public boolean endCardClickable;
	/**
	 * Copied into VideoManager once when it is built, so later changes here are not seen.
	 */
	public boolean orientationLocked;
	/** Milliseconds a load may take before the buffering view offers its close button. */
	public long bufferingCloseDelay = 10000L;
}
