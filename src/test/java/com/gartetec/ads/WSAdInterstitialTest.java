/*
 * Exercises WSAdInterstitial from preload to close. loadAd posts a request through a recorded web
 * view, and the test sends the page's command link through navigate. AdInterstitialManager then
 * keeps a holder keyed by that request web view's hash code. show() starts a WSAdActivity, which
 * the test builds from the captured intent to check the layout for each display mode, the
 * countdown that holds back and the close button, and the impressions and clicks the LocalAdServer
 * records. Destroying the activity must drop the holder.
 */
package com.gartetec.ads;

import static com.gartetec.ads.SdkTestSupport.find;
import static com.gartetec.ads.SdkTestSupport.navigate;
import static com.gartetec.ads.SdkTestSupport.post;
import static com.gartetec.ads.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.gartetec.ads.SdkTestSupport.RecordingWebView;
import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.ads.adutils.AdInterstitialManager;
import com.gartetec.ads.adutils.WSJavaScriptInterface;
import com.gartetec.ads.views.InterstitialBigStaticView;
import com.gartetec.ads.views.InterstitialStaticView;
import com.gartetec.ads.views.InterstitialVideoView;
import com.gartetec.ads.views.ProgressBarWebView;
import com.gartetec.utils.AppUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = RecordingWebView.class)
public class WSAdInterstitialTest extends SdkTestSupport.ServerFixture {
	/**
	 * Incremented by the first test's listener; JUnit makes a new instance per test, so it starts
	 * at zero.
	 */
	int received;

	@Test
	public void preloadsThenShowsWithCountdownCloseAndRecordsImpressionAndClick() throws Exception {
		WSAdInterstitial ad = new WSAdInterstitial(activity, "app9");
		ad.setWSAdListener(new WSAdListener() {
			public void onFailedToReceive() {}
			public void onReceived() { received++; }
		});
		// show before anything is loaded must start no activity.
		ad.show();
		assertNull(shadowOf(activity).getNextStartedActivity());

		ad.loadAd();
		Object[] request = post(1);
		assertEquals(server.getAddress() + "/interstitial", request[1]);
		WebView requestView = (WebView) request[0];
		// pageTarget replays the post to learn where the page would go, and navigating the request
		// view there is what gives AdInterstitialManager a holder for it.
		navigate(requestView, SdkTestSupport.pageTarget(request));
		int code = requestView.hashCode();
		WebView creative = find(AdInterstitialManager.getInstance().getHolder(code).getWebView(), WebView.class);
		assertEquals(server.getAddress() + "/creative?appid=app9", shadowOf(creative).getLastLoadedUrl());
		assertEquals(0, received);
		// received stays 0 after the creative's URL is loaded and becomes 1 only once the creative
		// reports 100% progress.
		shadowOf(creative).getWebChromeClient().onProgressChanged(creative, 100);
		assertEquals(1, received);

		ad.show();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("interstitial", intent.getStringExtra("display"));
		ActivityController<WSAdActivity> controller = Robolectric.buildActivity(WSAdActivity.class, intent).setup();
		WSAdActivity shown = controller.get();
		// Idling lets the activity's posted work run before the view tree is searched.
		shadowOf(Looper.getMainLooper()).idle();
		InterstitialStaticView view = find(shown.getWindow().getDecorView(), InterstitialStaticView.class);
		waitUntil(() -> server.impressions.size() == 1);
		assertEquals("app9", server.impressions.get(0).get("appid"));
		assertEquals("true", server.impressions.get(0).get("success"));

		// the countdown holds the back key and the close button
		assertTrue(backKept(shown));
		assertNull(find(view, ImageView.class));
		// 3000 ms in, the close button has still not appeared; after 6200 ms in all, the countdown
		// has reached zero.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(find(view, ImageView.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
		assertTrue(view.getCountdown() <= 0);

		String click = server.getAddress() + "/kernel/v1/app9/clicker?impression_id=1";
		// A clicker link on the server is kept from the web view and reported as a click with its
		// impression_id; other server pages and non-HTTP schemes return false and are left to the
		// web view.
		assertTrue(navigate(creative, click));
		waitUntil(() -> server.clicks.size() == 1);
		assertEquals("1", server.clicks.get(0).get("impression_id"));
		assertFalse(navigate(creative, server.getAddress() + "/other"));
		assertFalse(navigate(creative, "mailto:a@b.tw"));

		find(view, ImageView.class).performClick();
		assertTrue(shown.isFinishing());
		controller.destroy();
		// Destroying the activity removes the holder under the request view's hash code.
		assertNull(AdInterstitialManager.getInstance().getHolder(code));
	}

	/** Preloads the n-th interstitial with the given command through the SDK and opens what show() starts. */
	private ActivityController<WSAdActivity> show(int n, String command) throws Exception {
		WSAdInterstitial ad = new WSAdInterstitial(activity, "app9");
		ad.loadAd();
		navigate((WebView) post(n)[0], server.commandUrl("{\"wsad\":[{\"display\":\"interstitial\"," + command + "}]}", "app9", "3"));
		ad.show();
		ActivityController<WSAdActivity> controller = Robolectric.buildActivity(WSAdActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** A back press; true when the activity stays. */
	private static boolean backKept(Activity shown) {
		shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return !shown.isFinishing();
	}

	@Test
	public void videoInterstitialAppearsOnceItsPreviewImageIsIn() throws Exception {
		WSAdActivity shown = show(1, "\"mode\":1,\"url\":\"u\",\"video_url\":\"v.mp4\",\"image_url\":\"" + server.getAddress() + "/file/p.png\"").get();
		InterstitialVideoView view = find(shown.getWindow().getDecorView(), InterstitialVideoView.class);
		// The view stays hidden while its preview image loads from the server's /file path; each
		// poll below advances the clock 100 ms until it shows.
		assertEquals(View.INVISIBLE, view.getVisibility());
		assertEquals("v.mp4", shadowOf(find(view, VideoView.class)).getVideoURIString());
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return view.getVisibility() == View.VISIBLE;
		});
		// The full-screen button (the last of the buttons beside the sound button, id 103) sizes the video from the screen.
		ViewGroup buttons = (ViewGroup) view.findViewById(103).getParent();
		buttons.getChildAt(buttons.getChildCount() - 1).performClick();
		assertEquals(AppUtils.percentOfPrimaryAxis(shown, 1), find(view, VideoView.class).getLayoutParams().height);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void loadingPercentIsTenSpOnADenseScreen() {
		TextView percent = find(new ProgressBarWebView(activity), TextView.class);
		// At xhdpi's scale of 2 and the default font scale, 10 sp is 20 px, so the 0.5 px
		// tolerance still tells sp from raw pixels.
		assertEquals(AppUtils.spToPx(10, activity), percent.getTextSize(), 0.5f);
	}

	@Test
	public void bigStaticAndBigVideoModesCountDownToTheirClose() throws Exception {
		String page = server.getAddress() + "/creative?appid=app9";
		// Mode 3 loads the page in a full-screen view of its own, whose page may close the activity.
		ActivityController<WSAdActivity> c = show(1, "\"mode\":3,\"url\":\"" + page + "\",\"minimum_view_seconds\":2");
		InterstitialBigStaticView bigView = find(c.get().getWindow().getDecorView(), InterstitialBigStaticView.class);
		WebView web = find(bigView, WebView.class);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertTrue(backKept(c.get()));
		assertNull(find(bigView, ImageView.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
		// After the 2-second minimum plus margin, the close button has been appended as the view's
		// last child.
		assertTrue(bigView.getChildAt(bigView.getChildCount() - 1) instanceof ImageView);
		((WSJavaScriptInterface) shadowOf(web).getJavascriptInterface("WSJavaScriptInterface")).close();
		assertTrue(c.get().isFinishing());
		c.destroy();
		// post(1) holds the first ad's request view, whose hash code keyed the holder that is now
		// removed.
		assertNull(AdInterstitialManager.getInstance().getHolder(post(1)[0].hashCode()));

		// Mode 4: a full-width 4:3 video, the banner below it for "top", and the close button after the countdown.
		WSAdActivity video = show(2, "\"mode\":4,\"url\":\"u\",\"video_url\":\"v.mp4\",\"video_position\":\"top\",\"minimum_view_seconds\":2").get();
		InterstitialVideoView videoView = find(video.getWindow().getDecorView(), InterstitialVideoView.class);
		VideoView player = find(videoView, VideoView.class);
		assertEquals("v.mp4", shadowOf(player).getVideoURIString());
		// The 4:3 check divides first, so a width of 1080 gives 1080 / 4 * 3 = 810.
		assertEquals(player.getLayoutParams().width / 4 * 3, player.getLayoutParams().height);
		// For video_position "top" the banner view is laid out BELOW the player, its rule naming
		// the player's id.
		assertEquals(player.getId(), ((RelativeLayout.LayoutParams) find(videoView, ProgressBarWebView.class).getLayoutParams()).getRule(RelativeLayout.BELOW));
		assertTrue(backKept(video));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
		View close = videoView.getChildAt(videoView.getChildCount() - 1);
		assertTrue(close instanceof ImageView);
		close.performClick();
		assertTrue(video.isFinishing());
		waitUntil(() -> server.impressions.size() == 2);
	}
}
