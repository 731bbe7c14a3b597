/*
 * Opens full-screen ads from a banner's page. setUp loads a banner and waits for its first post.
 * open sends a command link through the banner's WebViewClient, then builds WSAdActivity from the
 * intent the host activity started. The tests cover the landing page with its toolbar and timed
 * close, a crazy ad that holds back a second command until it closes, an expando that resizes its
 * window, and a crazy video whose playback records the impression.
 */
package com.gartetec.ads.activities;

import static com.gartetec.ads.SdkTestSupport.find;
import static com.gartetec.ads.SdkTestSupport.navigate;
import static com.gartetec.ads.SdkTestSupport.post;
import static com.gartetec.ads.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.gartetec.ads.SdkTestSupport;
import com.gartetec.ads.SdkTestSupport.RecordingWebView;
import com.gartetec.ads.WSAdBanner;
import com.gartetec.ads.adutils.BroadcastManager;
import com.gartetec.ads.views.CrazyVideoView;
import com.gartetec.ads.views.CrazyView;
import com.gartetec.ads.views.ExpandoView;
import com.gartetec.ads.views.LandingPageView;
import com.gartetec.ads.views.ToolBar;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = RecordingWebView.class)
public class WSAdActivityTest extends SdkTestSupport.ServerFixture {
	WSAdBanner banner;
	WebView bannerView;

	@Before
	public void setUp() throws Exception {
		banner = new WSAdBanner(activity);
		banner.setApplicationId("app7");
		activity.setContentView(banner);
		bannerView = find(banner, WebView.class);
		banner.loadAd();
		// Waiting here counts the banner's first request before any test reads posts.size().
		post(1);
	}

	private void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The banner's page sends the command; the WSAdActivity it opens is started. */
	private ActivityController<WSAdActivity> open(String ad) {
		// The command carries app7 and the id 5, which the crazy video test later reads back from
		// the server as impression_id.
		navigate(bannerView, server.commandUrl("{\"wsad\":[" + ad + "]}", "app7", "5"));
		// Idling runs the work the command posts, so the activity start is recorded before it is
		// read.
		idleFor(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ActivityController<WSAdActivity> controller = Robolectric.buildActivity(WSAdActivity.class, intent).setup();
		idleFor(0);
		return controller;
	}

	@Test
	public void landingPageShowsToolbarClosesAfterItsDurationAndReloadsTheBanner() {
		String page = server.getAddress() + "/landing";
		ActivityController<WSAdActivity> c = open("{\"display\":\"landing_page\",\"url\":\"" + page + "\",\"toolbar\":true,\"duration\":3000}");
		LandingPageView landing = find(c.get().getWindow().getDecorView(), LandingPageView.class);
		WebView web = find(landing, WebView.class);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, find(landing, ToolBar.class).getVisibility());
		// The banner hides while the landing page is up.
		assertEquals(View.INVISIBLE, banner.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, page);
		// The duration is exactly 3000 ms: at 2999 ms the activity is still open, and one more
		// millisecond finishes it.
		idleFor(2999);
		assertFalse(c.get().isFinishing());
		idleFor(1);
		assertTrue(c.get().isFinishing());
		// Destroying the activity shows the banner again and reloads it, which makes the second
		// post.
		c.destroy();
		idleFor(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(2, RecordingWebView.posts.size());
	}

	@Test
	public void toolbarButtonsFollowTheHistory() {
		ActivityController<WSAdActivity> c = open("{\"display\":\"landing_page\",\"url\":\"u\",\"toolbar\":true}");
		ToolBar bar = find(c.get().getWindow().getDecorView(), ToolBar.class);
		WebView web = find(c.get().getWindow().getDecorView(), WebView.class);
		ImageView back = (ImageView) bar.getChildAt(1);
		shadowOf(web).getWebViewClient().onPageFinished(web, "u");
		// With no history the back button has a plain drawable; once canGoBack is true and a page
		// finishes, it becomes a state list whose pressed colour differs from its normal one.
		assertFalse(back.getDrawable() instanceof StateListDrawable);
		shadowOf(web).setCanGoBack(true);
		shadowOf(web).getWebViewClient().onPageFinished(web, "u");
		StateListDrawable states = (StateListDrawable) back.getDrawable();
		states.setState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled});
		int pressed = ((android.graphics.drawable.GradientDrawable) states.getCurrent()).getColor().getDefaultColor();
		states.setState(new int[] {android.R.attr.state_enabled});
		assertTrue(pressed != ((android.graphics.drawable.GradientDrawable) states.getCurrent()).getColor().getDefaultColor());
		back.performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		((ImageView) bar.getChildAt(4)).performClick();
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void crazyAdClosesWithItsButtonAndQueuedCommandsRunAfter() {
		ActivityController<WSAdActivity> c = open("{\"display\":\"crazy\",\"url\":\"u\",\"close_button\":true}");
		CrazyView crazy = find(c.get().getWindow().getDecorView(), CrazyView.class);
		// a second full-screen ad from the banner waits for this one
		assertFalse(navigate(bannerView, server.commandUrl("{\"wsad\":[{\"display\":\"crazy\",\"url\":\"v\"}]}", "app7", "6")));
		idleFor(0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		((ImageView) crazy.getChildAt(2)).performClick();
		assertTrue(c.get().isFinishing());
		c.destroy();
		idleFor(0);
		assertEquals("v", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void expandoResizesItsWindowAndCloseAllFinishesIt() {
		ActivityController<WSAdActivity> c = open("{\"display\":\"expando\",\"mode\":1,\"video_url\":\"" + server.getAddress() + "/v.mp4\"}");
		ExpandoView expando = find(c.get().getWindow().getDecorView(), ExpandoView.class);
		// Mode 1 sizes the window to a 16:9 frame of the expando width, plus a 30 dp strip for a
		// top placement; a width of 720 gives 405 px, and at density 2 a top placement adds 60.
		assertEquals(expando.getExpandoWidth() * 9 / 16, c.get().getWindow().getAttributes().height
				- (c.get().getIntent().getIntExtra("position", 0) == android.view.Gravity.TOP ? (int) (30 * activity.getResources().getDisplayMetrics().density) : 0));
		assertTrue(shadowOf(find(expando, VideoView.class)).getVideoURIString().endsWith("/v.mp4"));
		((ImageView) expando.getChildAt(3)).performClick();
		assertEquals(expando.getExpandoHeight(), c.get().getWindow().getAttributes().height);
		assertTrue(expando.getExpandoHeight() > expando.getExpandoWidth());
		// The closeAllWSAdActivity broadcast finishes this activity without any of its buttons.
		BroadcastManager.sendBroadcast(activity, "closeAllWSAdActivity");
		idleFor(0);
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void crazyVideoRecordsItsImpressionWhenItPlaysAndStopsWithTheActivity() throws Exception {
		ActivityController<WSAdActivity> c = open("{\"display\":\"crazy_video\",\"mode\":1,\"video_url\":\"v.mp4\"}");
		CrazyVideoView view = find(c.get().getWindow().getDecorView(), CrazyVideoView.class);
		VideoView video = find(view, VideoView.class);
		// Robolectric never prepares the video, so the prepared callback is called by hand; that
		// starts playback and sends the impression.
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		waitUntil(() -> server.impressions.size() == 1);
		assertEquals("5", server.impressions.get(0).get("impression_id"));
		assertEquals("app7", server.impressions.get(0).get("appid"));
		assertTrue(video.isPlaying());
		c.destroy();
		assertFalse(video.isPlaying());
	}
}
