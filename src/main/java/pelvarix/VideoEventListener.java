/*
 * Callbacks for an ad video's lifecycle: first load and hiding with the video data and
 * orientation, plus tracking milestones from start to complete, replay and progress time, each
 * with a URL and an index.
 */
package pelvarix;

public interface VideoEventListener
{
	public void onFirstTimeLoadingVideo(NativeVideoData nativeAd,  Orientation orientation);
	public void onVideoViewHide(NativeVideoData nativeAd,  Orientation orientation);
	public void onVideoTrackingStart(String url, int index);
	public void onVideoTrackingFirstQuartile(String url, int index);
	public void onVideoTrackingMidpoint(String url, int index);
	public void onVideoTrackingThirdQuartile(String url, int index);
	public void onVideoTrackingComplete(String url, int index);
	public void onVideoTrackingReplay(String url, int index);
	public void onVideoTrackingProgressTime(String url, String completeString ,int index);
}
