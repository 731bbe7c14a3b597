/*
 * Drives WSAdBanner through BannerFixture's recording web view. The tests call the banner's
 * WebViewClient callbacks by hand and advance the main looper's clock by the SDK's own interval
 * constants. Counting recorded posts then shows when requests were made. Covered are the first
 * request's targeting query, the received callback and rotation, the retry schedule after errors,
 * hiding while offline, and broadcasts addressed by the web view's hash code.
 */
package com.gartetec.ads;

import static com.gartetec.ads.SdkTestSupport.post;
import static com.gartetec.ads.SdkTestSupport.targeting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.gartetec.ads.SdkTestSupport.RecordingWebView;
import com.gartetec.ads.adutils.BroadcastManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = RecordingWebView.class)
public class WSAdBannerTest extends SdkTestSupport.BannerFixture {
	private void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void bannerPostsTargetingThenReportsReceivedAndRotates() throws Exception {
		banner.loadAd();
		Object[] request = post(1);
		assertEquals(webView, request[0]);
		assertEquals(server.getAddress() + "/banner", request[1]);
		String query = targeting(request);
		assertTrue(query, query.startsWith("appid=app7&"));
		assertTrue(query, query.contains("&ver=1.3.0.0&") && query.contains("&os=1&"));
		// The query must end with the width and height pairs, digits only.
		assertTrue(query, query.matches(".*&width=\\d+&height=\\d+$"));

		// Robolectric loads nothing, so the page's finish is signalled by hand; this is what makes
		// the banner report a received ad.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, (String) request[1]);
		assertEquals(1, received);
		assertEquals(View.VISIBLE, banner.getVisibility());
		idleFor(WSAdBanner.ROTATE_INTERVAL);
		assertEquals(2, RecordingWebView.posts.size());
	}

	@Test
	public void failuresRetryThreeTimesThenReportAndRetryAfterDelay() throws Exception {
		banner.loadAd();
		post(1);
		// Each of the first three errors hides the banner and brings one retry after
		// RETRY_INTERVAL, so posts go 2, 3, 4; the fourth error reports onFailedToReceive once and
		// waits DELAY_RETRY_INTERVAL instead.
		for (int i = 1; i <= 3; i++) {
			shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "u");
			assertEquals(View.INVISIBLE, banner.getVisibility());
			idleFor(WSAdBanner.RETRY_INTERVAL);
			assertEquals(i + 1, RecordingWebView.posts.size());
		}
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "u");
		assertEquals(1, failed);
		// One millisecond short of the delay there is still no fifth post, which pins the delay to
		// exactly DELAY_RETRY_INTERVAL.
		idleFor(WSAdBanner.DELAY_RETRY_INTERVAL - 1);
		assertEquals(4, RecordingWebView.posts.size());
		idleFor(1);
		assertEquals(5, RecordingWebView.posts.size());
		// a page that finishes after its error is no success; the next request's page is
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "u");
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "u");
		assertEquals(0, received);
		idleFor(WSAdBanner.RETRY_INTERVAL);
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "u");
		assertEquals(1, received);
	}

	@Test
	public void offlineBannerIsHidden() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		banner.loadAd();
		post(1);
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	@Test
	public void broadcastsForItsWebViewFadeStopShowAndReload() throws Exception {
		banner.loadAd();
		post(1);
		// Broadcasts carry the web view's hash code as their id; the one sent to id + 1 must leave
		// this banner visible, so other ids are ignored.
		int id = webView.hashCode();
		BroadcastManager.sendBroadcastWithId(activity, id + 1, "bannerFadeout");
		idleFor(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		BroadcastManager.sendBroadcastWithId(activity, id, "bannerFadeout");
		BroadcastManager.sendBroadcastWithId(activity, id, "disableAdRotate");
		idleFor(0);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "u");
		// With rotation disabled, a full ROTATE_INTERVAL after a finished page brings no second
		// post.
		BroadcastManager.sendBroadcastWithId(activity, id, "disableAdRotate");
		idleFor(WSAdBanner.ROTATE_INTERVAL);
		assertEquals(1, RecordingWebView.posts.size());
		BroadcastManager.sendBroadcastWithId(activity, id, "showBanner");
		idleFor(WSAdBanner.ROTATE_INTERVAL);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(2, RecordingWebView.posts.size());
		BroadcastManager.sendBroadcastWithId(activity, id, "reloadBanner");
		idleFor(0);
		assertEquals(3, RecordingWebView.posts.size());
		// Once the banner is no longer in the activity's content, a reloadBanner broadcast must
		// not start another post.
		activity.setContentView(new View(activity));
		BroadcastManager.sendBroadcastWithId(activity, id, "reloadBanner");
		idleFor(0);
		assertFalse(RecordingWebView.posts.size() > 3);
	}
}
