package com.lorlerix.noresponse.ui;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void starts() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(a.viewPager);
        assertNotNull(MessageFragment2.messageAdapter);
        assertNotNull(MessageFragment.messageAdapter);
    }
}
