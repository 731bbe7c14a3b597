package com.lorlerix.noresponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void appResourcesAndAppCompatLoad() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        assertEquals("不已讀", activity.getString(R.string.app_name));
        assertNotNull(activity.getSupportActionBar());
    }
}
