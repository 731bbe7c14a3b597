/*
 * Sets up each SDK test. A Robolectric web view shadow records postUrl calls as {web view, url,
 * body} instead of loading them. start points the SDK at a new LocalAdServer and clears static
 * state that earlier tests leave behind. The helpers wait on the main looper, read back or replay
 * posts, drive navigation and search view trees. ServerFixture runs start and builds a host
 * activity before each test and stops the server after, and BannerFixture then adds a banner whose
 * listener counts its callbacks.
 */
package com.gartetec.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.ads.adutils.AdCommandRouter;
import com.gartetec.ads.adutils.DeviceInfoProvider;
import com.gartetec.standin.LocalAdServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/** Shared test plumbing: a web view shadow that keeps posts, waiting, and the stand-in server. */
public class SdkTestSupport {
	/** Robolectric's web view loads nothing; this one also keeps what postUrl was given. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Static and shared by every test, so start clears it; the copy-on-write list lets a
		 * polling test read it while a post is being added.
		 */
		public static final List<Object[]> posts = new CopyOnWriteArrayList<Object[]>();
		@RealObject WebView real;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			posts.add(new Object[] {real, url, new String(data)});
		}
	}

	/**
	 * The server is created before its address goes to AdSettings; the clears that follow empty
	 * static or singleton-held state that would otherwise leak from one test into the next.
	 */
	public static LocalAdServer start() throws Exception {
		LocalAdServer server = new LocalAdServer();
		AdSettings.setServerAddress(server.getAddress());
		RecordingWebView.posts.clear();
		WSAdActivity.clearAdState();
		// locationTracker is static, which is why set accepts a null receiver; it is private,
		// hence setAccessible.
		Field tracker = DeviceInfoProvider.class.getDeclaredField("locationTracker");
		tracker.setAccessible(true);
		tracker.set(null, null);
		Field pending = AdCommandRouter.class.getDeclaredField("pendingCommands");
		pending.setAccessible(true);
		((Stack) pending.get(AdCommandRouter.getInstance())).clear();
		return server;
	}

	/**
	 * Polls at most 1000 rounds, each idling the main looper and sleeping 10 ms so server threads
	 * can progress, so the wait is capped at roughly 10 seconds; the final idle and check turn a
	 * timeout into a "timed out" failure.
	 */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Waits for the n-th post (1-based) and returns it: {web view, url, body}. */
	public static Object[] post(int n) throws InterruptedException {
		waitUntil(() -> RecordingWebView.posts.size() >= n);
		return RecordingWebView.posts.get(n - 1);
	}

	/** The targeting query of a posted "wsinfo=..." form, read with the SDK's own decoding. */
	public static String targeting(Object[] post) throws Exception {
		String form = (String) post[2];
		// The text after "wsinfo=" is URL-decoded first and only then handed to decryptParam.
		return AdCommandRouter.getInstance().decryptParam(URLDecoder.decode(form.substring("wsinfo=".length()), "UTF-8"));
	}

	/** Does what the web view would: posts the form to the server and returns where its page goes. */
	public static String pageTarget(Object[] post) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL((String) post[1]).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(((String) post[2]).getBytes("UTF-8"));
		InputStream in = c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		// The reply must hold a script redirect of the form location.href='...'; group 1 is the
		// text between the quotes, and a reply without one fails the assert.
		Matcher m = Pattern.compile("location.href='([^']+)'").matcher(body.toString("UTF-8"));
		assertTrue(m.find());
		return m.group(1);
	}

	/** Navigates the web view as a page link would; true when the SDK kept the web view from loading it. */
	public static boolean navigate(WebView webView, String url) {
		return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
	}

	/**
	 * Depth-first pre-order: root is tested before its children and the children in index order,
	 * so the first match in that order wins; null when there is none.
	 */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The stand-in server, with the SDK pointed at it, and an activity to host the SDK's views. */
	public static class ServerFixture {
		protected LocalAdServer server;
		protected Activity activity;

		@Before
		public void startServer() throws Exception {
			server = start();
			activity = Robolectric.buildActivity(Activity.class).setup().get();
		}

		@After
		public void stopServer() {
			server.stop();
		}
	}

	/** A banner from the stand-in server in the activity, its web view and what it reported. */
	public static class BannerFixture extends ServerFixture {
		protected WSAdBanner banner;
		protected WebView webView;
		protected int received, failed;

		@Before
		public void startBanner() throws Exception {
			banner = new WSAdBanner(activity);
			banner.setApplicationId("app7");
			banner.setWSAdListener(new WSAdListener() {
				public void onFailedToReceive() { failed++; }
				public void onReceived() { received++; }
			});
			activity.setContentView(banner);
			webView = find(banner, WebView.class);
		}
	}
}
