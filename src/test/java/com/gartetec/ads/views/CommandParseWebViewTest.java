/*
 * Checks that a newly built banner clears the WebView cache only when the WSCache stamp is more
 * than 172800000 ms (two days) old. A fresh stamp leaves the cache alone. An old one makes the
 * next banner clear its WebView cache, delete files under cacheDir/wsad and write a new stamp.
 */
package com.gartetec.ads.views;

import static com.gartetec.ads.SdkTestSupport.find;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.gartetec.ads.WSAdBanner;
import com.gartetec.ads.adutils.AdPrefStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CommandParseWebViewTest {

	@Test
	public void cacheIsClearedOnlyOnceOlderThanTwoDays() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AdPrefStore store = new AdPrefStore(host);
		WebView first = find(new WSAdBanner(host), WebView.class);
		// The stamp is written by main-looper work, so the test idles before reading it.
		shadowOf(Looper.getMainLooper()).idle();
		long stamped = store.getLong("WSCache");
		assertTrue(stamped > 0);
		assertFalse(shadowOf(first).wasClearCacheCalled());

		File cached = new File(host.getCacheDir(), "wsad/page.html");
		assertTrue(cached.createNewFile());
		// 2 × 86,400,000 + 1 ms back from the first stamp: one millisecond past the two-day limit.
		store.putLong("WSCache", stamped - 172800001L);
		WebView second = find(new WSAdBanner(host), WebView.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(second).wasClearCacheCalled());
		assertFalse(cached.exists());
		assertTrue(store.getLong("WSCache") >= stamped);
	}
}
