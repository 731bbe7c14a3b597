/*
 * Drives MainActivity's banner rotation under Robolectric. Each test picks an adType before the
 * screen resumes and lets the main looper issue the first request. It then triggers failures and
 * checks which view sits first in adContainer. A failure is either an AdMob no-fill callback or
 * the delayed "no ad" answer of the other networks. Types 0 and 2 retry the same network with a
 * new view, while types 1 and 3 walk a fallback chain that ends with an empty container. The
 * static adEnabled and adDialog flags live in MainActivity and outlast a test, so setUp puts them
 * back every time.
 */
package com.lorlerix.noresponse.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.gartetec.ads.SdkTestSupport;
import com.gartetec.ads.SdkTestSupport.RecordingWebView;
import com.gartetec.ads.WSAdBanner;
import com.gartetec.ads.types.BannerAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelvarix.ads.PelvarixAd;
import com.taiwanmobile.pt.adp.view.TWMAd;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class BannerAdTest {
    /**
     * The shared rule clears the static lists before each test and afterwards closes the screen
     * kept in MainActivityTest.current, which start fills in.
     */
    @Rule
    public final ExternalResource app = MainActivityTest.freshApp();

    @Before
    public void setUp() {
        // Both fields are static, so a test that turns ads off or leaves a popup assigned would
        // otherwise block the next test's requests.
        MainActivity.adEnabled = true;
        MainActivity.adDialog = null;
    }

    /** MainActivity resumed with the given adType; its first banner has been requested. */
    static MainActivity start(int adType) {
        // Only create runs here, so adType can still be set before start and resume run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // Recording the controller lets the rule close this screen after the test.
        MainActivityTest.current = controller;
        controller.get().adType = adType;
        controller.start().postCreate(null).resume().visible();
        // Runs the work the resumed screen posted, so the first banner request has been made when
        // start returns.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    static View banner(MainActivity a) {
        // The shown banner is always the first child; an empty container gives null, which the
        // chain-end tests expect.
        return a.adContainer.getChildCount() == 0 ? null : a.adContainer.getChildAt(0);
    }

    /** The stand-in networks answer "no ad" a second after a request. */
    static void networkAnswers() {
        // Moves virtual time by ANSWER_DELAY_MS, so the delayed "no ad" callbacks fire without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TWMAd.ANSWER_DELAY_MS));
    }

    static void adMobFails(MainActivity a) {
        // Calls the activity's own listener directly, as if the network had found nothing to show.
        a.adMobView.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    @Test
    public void type0RetriesAdMob() {
        MainActivity a = start(0);
        AdView first = a.adMobView;
        assertSame(first, banner(a));
        adMobFails(a);
        assertTrue(banner(a) instanceof AdView);
        // A new AdView replaced the failed one, and the child count of 1 shows it was swapped in
        // rather than added.
        assertNotSame(first, banner(a));
        assertEquals(1, a.adContainer.getChildCount());
    }

    @Test
    public void type1FallsFromAdMobToGartetecToTwmThenStops() throws Exception {
        MainActivity a = start(1);
        // Cleared after start, so only WebView posts from this point on are counted.
        RecordingWebView.posts.clear();
        adMobFails(a);
        assertNull(a.adMobView);
        WSAdBanner gartetec = a.gartetecAdView;
        assertSame(gartetec, banner(a));
        // a 320:50 banner under the message list
        SdkTestSupport.post(1);
        // Integer arithmetic for a 320:50 ratio: a width of 480 gives 480 * 50 / 320 = 75, and a
        // width of 320 gives 50.
        assertEquals(gartetec.getWidth() * 50 / 320, gartetec.getHeight());
        // The banner leaves room for the message pager above it.
        assertTrue(a.viewPager.getHeight() > 0);
        // the server answers with an error code
        gartetec.setAdLoadFailed(false);
        assertNull(a.gartetecAdView);
        assertSame(a.twmAdView, banner(a));
        networkAnswers();
        // After the last network in this chain answers "no ad", no further view is made and the
        // container stays empty.
        assertNull(a.twmAdView);
        assertNull(banner(a));
        // the replaced banners stay quiet: no delayed retry, and no AdMob time-out asks for another
        MainActivity.adEnabled = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BannerAd.DELAY_RETRY_INTERVAL));
        assertEquals(1, RecordingWebView.posts.size());
    }

    @Test
    public void type2RetriesPelvarix() {
        MainActivity a = start(2);
        PelvarixAd first = a.pelvarixAdView;
        assertSame(first, banner(a));
        // Type 2 has no fallback: the answer makes a fresh PelvarixAd in the same slot.
        networkAnswers();
        assertTrue(banner(a) instanceof PelvarixAd);
        assertNotSame(first, banner(a));
    }

    @Test
    public void type3FallsFromAdMobToTwmThenStops() {
        MainActivity a = start(3);
        adMobFails(a);
        // Type 3 skips the gartetec step and goes straight from AdMob to TWMAd.
        assertTrue(banner(a) instanceof TWMAd);
        networkAnswers();
        assertNull(banner(a));
    }

    @Test
    public void periodicRefreshNeedsAdsOnNoLoadingAndNoDialog() {
        MainActivity a = start(3);
        adMobFails(a);
        networkAnswers();
        // The chain has ended, so any banner seen later can only come from the periodic refresh.
        assertNull(banner(a));
        // Built and run by hand, so each run is one check of the conditions and nothing is
        // scheduled.
        PeriodicAdRunnable periodic = new PeriodicAdRunnable(a);

        // a request is still within its window: counts as loading
        periodic.run();
        assertNull(banner(a));

        // Once AD_REQUEST_WINDOW has passed, the last request no longer counts as loading, leaving
        // adEnabled as the only block.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.AD_REQUEST_WINDOW));
        MainActivity.adEnabled = false;
        periodic.run();
        assertNull(banner(a));

        MainActivity.adEnabled = true;
        // The popup must actually be showing; after dismiss the same non-null adDialog no longer
        // blocks, so the check looks at whether it is showing, not at null.
        MainActivity.adDialog = new PopupWindow(new View(a), 10, 10);
        MainActivity.adDialog.showAtLocation(a.adContainer, 0, 0, 0);
        periodic.run();
        assertNull(banner(a));

        MainActivity.adDialog.dismiss();
        periodic.run();
        // With every condition met, the refresh restarts the type 3 chain at AdMob.
        assertTrue(banner(a) instanceof AdView);
    }
}
