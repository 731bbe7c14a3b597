/*
 * Feeds command URLs, built by the server fixture, to the banner WebView's client and checks what
 * each command does: ids saved in the WSAdSharePref preferences, launched intents, banner
 * visibility, and when the next ad request follows. Every test starts from cleared preferences and
 * a banner that has already made its first request, so post(2) and RecordingWebView.posts count
 * only the requests that come after the command. navigate returns whether the client took over the
 * URL. idleFor advances the main looper so that delayed retries and rotations run on demand.
 */
package com.gartetec.ads.units;

import static com.gartetec.ads.SdkTestSupport.navigate;
import static com.gartetec.ads.SdkTestSupport.post;
import static com.gartetec.ads.SdkTestSupport.targeting;
import static com.gartetec.ads.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.gartetec.ads.SdkTestSupport;
import com.gartetec.ads.SdkTestSupport.RecordingWebView;
import com.gartetec.ads.WSAdBanner;
import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.ads.adutils.AdCommandRouter;
import com.gartetec.ads.adutils.BroadcastManager;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = RecordingWebView.class)
public class CommandParseWebViewClientTest extends SdkTestSupport.BannerFixture {
	@Before
	public void setUp() throws Exception {
		// Clearing the preferences keeps a did saved by an earlier test out of this test's
		// requests.
		activity.getSharedPreferences("WSAdSharePref", Context.MODE_PRIVATE).edit().clear().commit();
		banner.loadAd();
		post(1);
	}

	/**
	 * Wraps the JSON in a command URL for appid app7 and impression 5; the cpilink test decrypts
	 * these same values back out of the final link.
	 */
	private String command(String json) {
		return server.commandUrl(json, "app7", "5");
	}

	private void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void savesIdsAndOpensLinkThenReloadsWithTheSavedDid() throws Exception {
		String landing = server.getAddress() + "/landing";
		// The save block stores did under did and wsudid under udid. The link display opens the
		// url as a browsable VIEW intent.
		assertTrue(navigate(webView, command("{\"save\":{\"did\":\"D42\",\"wsudid\":\"U9\"},"
				+ "\"wsad\":[{\"display\":\"link\",\"url\":\"" + landing + "\"}]}")));
		SharedPreferences prefs = activity.getSharedPreferences("WSAdSharePref", Context.MODE_PRIVATE);
		assertEquals("D42", prefs.getString("did", null));
		assertEquals("U9", prefs.getString("udid", null));
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(landing, link.getDataString());
		assertTrue(link.hasCategory(Intent.CATEGORY_BROWSABLE));
		// The next request carries the saved id in its targeting as &did=D42&.
		assertTrue(targeting(post(2)).contains("&did=D42&"));
	}

	@Test
	public void landingPageFadesTheBannerAndOpensWSAdActivity() throws Exception {
		String page = server.getAddress() + "/landing";
		assertTrue(navigate(webView, command("{\"wsad\":[{\"display\":\"landing_page\",\"url\":\"" + page
				+ "\",\"toolbar\":true,\"duration\":3000}]}")));
		// idleFor(0) runs work already posted to the main looper, which hides the banner and marks
		// the ad as showing.
		idleFor(0);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertTrue(WSAdActivity.isAdShowing());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WSAdActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("landing_page", intent.getStringExtra("display"));
		assertEquals(page, intent.getStringExtra("url"));
		assertTrue(intent.getBooleanExtra("toolbar", false));
		assertEquals(3000, intent.getIntExtra("duration", 0));
		// hash_code carries the banner WebView's hashCode.
		assertEquals(webView.hashCode(), intent.getIntExtra("hash_code", 0));
		// the banner's rotation stays off while the ad is up
		shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
		idleFor(WSAdBanner.ROTATE_INTERVAL);
		assertEquals(1, RecordingWebView.posts.size());
	}

	@Test
	public void errorCodesFailTheBannerAnd1010ClearsTheDid() throws Exception {
		activity.getSharedPreferences("WSAdSharePref", Context.MODE_PRIVATE).edit().putString("did", "D1").commit();
		// Error 1010 empties the saved did. The finished page is then not counted as received, and
		// the retry after RETRY_INTERVAL carries no did=.
		assertTrue(navigate(webView, command("{\"error\":{\"1010\":\"reset\"}}")));
		assertEquals("", activity.getSharedPreferences("WSAdSharePref", Context.MODE_PRIVATE).getString("did", ""));
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "u");
		assertEquals(0, received);
		idleFor(WSAdBanner.RETRY_INTERVAL);
		assertFalse(targeting(post(2)).contains("did="));

		// Error 404 is reported as a failure (failed is 1 here). Retries follow after
		// RETRY_INTERVAL (two requests), then after a further DELAY_RETRY_INTERVAL (three).
		assertTrue(navigate(webView, command("{\"error\":{\"404\":\"no ad\"}}")));
		assertEquals(1, failed);
		idleFor(WSAdBanner.RETRY_INTERVAL);
		assertEquals(2, RecordingWebView.posts.size());
		idleFor(WSAdBanner.DELAY_RETRY_INTERVAL);
		assertEquals(3, RecordingWebView.posts.size());
	}

	@Test
	public void onlyWellFormedCommandsAreObeyed() throws Exception {
		assertTrue(navigate(webView, "cmd://old"));
		assertFalse(navigate(webView, server.getAddress() + "/page?x=1"));
		assertFalse(navigate(webView, server.getAddress() + "/page?wsinfo=" + AdCommandRouter.getInstance().encryptParam("appid=app7")));
		assertFalse(navigate(webView, server.getAddress() + "/page?wsinfo=AAAA"));
		assertFalse(navigate(webView, "tel:0212345678"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// a click URL carrying a full-screen ad closes the ones already open first
		final int[] closed = {0};
		// Counts the closeAllWSAdActivity broadcasts the click sends.
		new BroadcastManager(activity).registerGlobalReceiver("closeAllWSAdActivity", () -> closed[0]++);
		// Swapping the /ad? path for the clicker path turns the command into a click URL.
		String click = command("{\"wsad\":[{\"display\":\"crazy\",\"url\":\"" + server.getAddress() + "/c\"}]}")
				.replace("/ad?", "/kernel/v1/app7/clicker?");
		navigate(webView, click);
		idleFor(0);
		assertEquals(1, closed[0]);
		assertEquals("crazy", shadowOf(activity).getNextStartedActivity().getStringExtra("display"));
	}

	@Test
	public void queryPairsComeDecodedWithTheWsinfoPaddedAgain() throws Exception {
		final List<NameValuePair> seen = new ArrayList<NameValuePair>();
		((CommandParseWebViewClient) shadowOf(webView).getWebViewClient()).setLoadingListener(new CommandParseWebViewClient.LoadingListener() {
			public boolean onShouldOverrideUrlLoading(URI uri, List<NameValuePair> pairs) {
				seen.addAll(pairs);
				return false;
			}
			public void onLoadingStarted(WebView view, String url, Bitmap favicon) {}
			public void onLoadingFailed(WebView view, int code, String description, String url) {}
			public void onLoadingCompleted(WebView view, String url) {}
		});
		String url = command("{\"save\":{\"did\":\"D42\"}}");
		// The encrypted wsinfo ends in = padding. It is stripped and two pairs are appended, so
		// pair 0 must equal the original value with its padding restored. Tom%20%26%20Jerry must
		// decode to Tom & Jerry, giving three pairs in all.
		assertTrue(url, url.endsWith("="));
		navigate(webView, url.replaceAll("=+$", "") + "&title=Tom%20%26%20Jerry&x=1");
		assertEquals("D42", activity.getSharedPreferences("WSAdSharePref", Context.MODE_PRIVATE).getString("did", null));
		assertEquals(3, seen.size());
		assertEquals(url.substring(url.indexOf("wsinfo=") + 7), seen.get(0).getValue());
		assertEquals("Tom & Jerry", seen.get(1).getValue());
	}

	@Test
	public void cpiLinkFollowsTheRedirectChainThenOpensItsEnd() throws Exception {
		// The server redirects /cpi/3 down to /cpi/0 and records each hop.
		assertTrue(navigate(webView, command("{\"wsad\":[{\"display\":\"cpilink\",\"url\":\"" + server.getAddress() + "/cpi/3\"}]}")));
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertArrayEquals(new Object[] {"/cpi/3", "/cpi/2", "/cpi/1", "/cpi/0"}, server.cpiHops.toArray());
		String url = shadowOf(activity).getNextStartedActivity().getDataString();
		// The opened link is the end of the chain plus an encoded &Wspa=, followed by an encrypted
		// param that decrypts to the command's appid and impression id.
		String end = server.getAddress() + "/cpi/0%26Wspa%3D";
		assertTrue(url, url.startsWith(end));
		assertEquals("appid=app7&impression_id=5", AdCommandRouter.getInstance().decryptParam(url.substring(end.length())));
		// Once the looper runs, the banner makes its second request.
		idleFor(0);
		assertEquals(2, RecordingWebView.posts.size());
	}
}
