/*
 * Tests the mediation adapter WSCustomAd, which loads banners and interstitials on behalf of a
 * mediation listener. Each request leads to the ad request that post(1) reads. The test then calls
 * the WebView client or chrome client by hand to simulate finished pages, load errors or full
 * progress. The inner Listener appends every callback to events in order, so the tests check both
 * what was reported and how often.
 */
package com.gartetec.mediation;

import static com.gartetec.ads.SdkTestSupport.find;
import static com.gartetec.ads.SdkTestSupport.navigate;
import static com.gartetec.ads.SdkTestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;

import com.gartetec.ads.SdkTestSupport;
import com.gartetec.ads.SdkTestSupport.RecordingWebView;
import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.ads.adutils.AdInterstitialManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = RecordingWebView.class)
public class WSCustomAdTest extends SdkTestSupport.ServerFixture {
	List<Object> events = new ArrayList<Object>();

	/**
	 * Implements both listener types so one instance serves banner and interstitial requests. The
	 * View overload records the banner view, the no-arg overload records the string loaded, and
	 * failures record their code.
	 */
	class Listener implements CustomEventBannerListener, CustomEventInterstitialListener {
		public void onAdLoaded(View view) { events.add(view); }
		public void onAdLoaded() { events.add("loaded"); }
		public void onAdFailedToLoad(int code) { events.add(code); }
		public void onAdOpened() {}
		public void onAdClicked() {}
		public void onAdClosed() {}
		public void onAdLeftApplication() {}
	}

	@Test
	public void bannerRequestLoadsOnceAndReportsFailure() throws Exception {
		WSCustomAd custom = new WSCustomAd();
		custom.requestBannerAd(activity, new Listener(), "app3", AdSize.BANNER, null, null);
		Object[] request = post(1);
		assertTrue(SdkTestSupport.targeting(request).startsWith("appid=app3&"));
		WebView webView = (WebView) request[0];
		// Two finished pages still give a single loaded event, whose view is the adapter's banner.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "u");
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "u");
		assertEquals(1, events.size());
		assertSame(custom.banner, events.get(0));
		assertEquals(Gravity.TOP, custom.banner.getBannerPosition());
		// The height is 0.15625 of the width; for example, 320 wide gives 50 high.
		assertEquals((int) (custom.banner.getLayoutParams().width * 0.15625), custom.banner.getLayoutParams().height);
		// Four connection errors (-2) in a row lead to a failure reported with code 0 as the
		// second event.
		for (int i = 0; i < 4; i++) {
			shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "u");
		}
		assertEquals(0, events.get(1));
		// onDestroy destroys the banner's WebView.
		custom.onDestroy();
		assertTrue(shadowOf(webView).wasDestroyCalled());
	}

	@Test
	public void interstitialRequestLoadsThenShows() throws Exception {
		WSCustomAd custom = new WSCustomAd();
		custom.requestInterstitialAd(activity, new Listener(), "app4", null, null);
		Object[] request = post(1);
		// Loading the request's page target builds the interstitial. Its WebView is found through
		// the holder keyed by the request WebView's hashCode, and 100% progress reports loaded.
		navigate((WebView) request[0], SdkTestSupport.pageTarget(request));
		WebView creative = find(AdInterstitialManager.getInstance().getHolder(request[0].hashCode()).getWebView(), WebView.class);
		shadowOf(creative).getWebChromeClient().onProgressChanged(creative, 100);
		assertEquals("loaded", events.get(0));
		// showInterstitial launches WSAdActivity in the host activity.
		custom.showInterstitial();
		assertEquals(WSAdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void interstitialRequestReportsFailure() throws Exception {
		new WSCustomAd().requestInterstitialAd(activity, new Listener(), "app4", null, null);
		WebView webView = (WebView) post(1)[0];
		// A single load error on an interstitial request is reported as failure code 0.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "u");
		assertEquals(0, events.get(0));
	}
}
