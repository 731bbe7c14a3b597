/*
 * Checks the introduction pages of both message tabs and of IntroductionActivity. The in-list
 * pagers open from the empty-list view and close back to it. The tutorial activity has five pages
 * linked by step buttons and opens the messaging apps or the notification-listener settings. It
 * reuses MainActivityTest's rule and helpers. start opens the main screen, install registers a
 * launchable app, and started takes the next started intent. The latest toast's text shows when a
 * target app is missing and no activity could be started.
 */
package com.lorlerix.noresponse.ui;

import static com.lorlerix.noresponse.ui.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lorlerix.noresponse.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntroductionTest {
    /**
     * Indexed by target page: BUTTONS[b] is the button that should jump to page b, so BUTTONS[0]
     * leads to page 0.
     */
    static final int[] BUTTONS = { R.id.stepButton1, R.id.stepButton2, R.id.stepButton3, R.id.stepButton4, R.id.stepButton5 };

    @Rule
    public final ExternalResource app = MainActivityTest.freshApp();

    @Test
    public void lineIntroInTheEmptyListHasTwoPages() {
        MainActivity a = start();
        // With no messages the LINE tab shows noMessageLayout, and this button opens the intro
        // pager in its place.
        MessageFragment.noMessageLayout.findViewById(R.id.startIntroduction).performClick();
        assertEquals(View.VISIBLE, MessageFragment.verticalPager.getVisibility());
        assertEquals(2, MessageFragment.verticalPager.getAdapter().getCount());
        // headerView holds page 0 and footerView page 1, as the step-button jumps below show.
        assertNotNull(((ImageView) a.lineFragment.headerView.findViewById(R.id.step1)).getDrawable());
        a.lineFragment.headerView.findViewById(R.id.stepButton2).performClick();
        assertEquals(1, MessageFragment.verticalPager.getCurrentItem());
        // No LINE package is registered yet, so the button only shows the not-installed toast.
        a.lineFragment.footerView.findViewById(R.id.goSet).performClick();
        assertEquals("尚未安裝 LINE", ShadowToast.getTextOfLatestToast());
        a.lineFragment.footerView.findViewById(R.id.stepButton1).performClick();
        assertEquals(0, MessageFragment.verticalPager.getCurrentItem());
        a.lineFragment.footerView.findViewById(R.id.closeIntroduction).performClick();
        assertEquals(View.GONE, MessageFragment.verticalPager.getVisibility());
        MessageFragment.noMessageLayout.findViewById(R.id.startIntroduction).performClick();
        // Reopened, the close button on the first page hides the pager too, not just the one on
        // the last page.
        a.lineFragment.headerView.findViewById(R.id.closeIntroduction).performClick();
        assertEquals(View.GONE, MessageFragment.verticalPager.getVisibility());
    }

    @Test
    public void facebookIntroInTheEmptyListHasOnePageThatOpensMessenger() {
        MainActivity a = start();
        MessageFragment2.noMessageView.findViewById(R.id.startIntroduction).performClick();
        assertEquals(View.VISIBLE, MessageFragment2.introPager.getVisibility());
        assertEquals(1, MessageFragment2.introPager.getAdapter().getCount());
        a.facebookFragment.introView.findViewById(R.id.goSet).performClick();
        assertEquals("尚未安裝 Facebook Messenger", ShadowToast.getTextOfLatestToast());
        // Registers a launcher activity for the package, so the next goSet tap can resolve and
        // start it.
        install("com.facebook.orca");
        a.facebookFragment.introView.findViewById(R.id.goSet).performClick();
        assertEquals("com.facebook.orca", started().getComponent().getPackageName());
        a.facebookFragment.introView.findViewById(R.id.closeIntroduction).performClick();
        assertEquals(View.GONE, MessageFragment2.introPager.getVisibility());
    }

    @Test
    public void tutorialJumpsBetweenItsFivePagesAndOpensSettings() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_introduction);
        // The menu item finishes the main screen and starts the tutorial.
        assertTrue(main.isFinishing());
        // The started intent is handed to the builder, so the tutorial sees the same intent the
        // main screen sent.
        IntroductionActivity a = Robolectric.buildActivity(IntroductionActivity.class, started()).setup().get();
        assertEquals(5, a.pager.getAdapter().getCount());
        assertEquals(0, a.pager.getCurrentItem());
        View[] pages = { a.step1Page, a.step2Page, a.step3Page, a.step4Page, a.step5Page };
        for (int p = 0; p < 5; p++) {
            // Looks up the image id by name, so page p checks its own step image: p = 0 gives
            // "step1", p = 4 gives "step5".
            assertNotNull(((ImageView) pages[p].findViewById(ctx.getResources().getIdentifier("step" + (p + 1), "id", ctx.getPackageName()))).getDrawable());
            for (int b = 0; b < 5; b++)
                if (b != p) {
                    // Each jump starts again from page p, which makes 5 × 4 = 20 jumps in all, one
                    // for every ordered pair of different pages.
                    a.pager.setCurrentItem(p);
                    pages[p].findViewById(BUTTONS[b]).performClick();
                    assertEquals(b, a.pager.getCurrentItem());
                }
        }
        // Pages 2 and 3 open the messaging apps, neither installed here, while page 4 opens the
        // system settings screen.
        a.step2Page.findViewById(R.id.goSet).performClick();
        assertEquals("尚未安裝 LINE", ShadowToast.getTextOfLatestToast());
        a.step3Page.findViewById(R.id.goSet).performClick();
        assertEquals("尚未安裝 Facebook Messenger", ShadowToast.getTextOfLatestToast());
        a.step4Page.findViewById(R.id.goSet).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", started().getAction());
    }

    @Test
    public void tutorialPagesWithAnUpwardDrag() {
        IntroductionActivity a = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        int h = a.pager.getHeight();
        long t = SystemClock.uptimeMillis();
        // Starts 10 px above the bottom edge of the pager.
        a.pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, h - 10, 0));
        for (int i = 1; i <= 10; i++)
            a.pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, h - 10 - i * (h - 20) / 10, 0));
        a.pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 10, 0));
        // A bottom-to-top drag moves the vertical pager on by one page.
        assertEquals(1, a.pager.getCurrentItem());
    }

    @Test
    public void closeAndBackReturnToTheMainScreen() {
        // Rounds 0 to 4 use the close button of each page, and round 5 uses the back key. Every
        // round builds a fresh activity, since the previous one has finished.
        for (int p = 0; p < 6; p++) {
            IntroductionActivity a = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
            View[] pages = { a.step1Page, a.step2Page, a.step3Page, a.step4Page, a.step5Page };
            if (p < 5)
                pages[p].findViewById(R.id.closeIntroduction).performClick();
            else
                a.onBackPressed();
            assertTrue(a.isFinishing());
            assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        }
    }
}
