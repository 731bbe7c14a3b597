/*
 * Boots the app's main activity under Robolectric against a local ad server, then records what
 * appears on screen instead of asserting anything. The ad server address must be set before the
 * activity is built, and the main looper is idled so posted start-up work has run before the
 * screen is drawn and its texts are read.
 */
package com.lorlerix.noresponse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.gartetec.ads.AdSettings;
import com.gartetec.standin.LocalAdServer;
import com.lorlerix.noresponse.ui.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android would, with Robolectric as its host: MainActivity from the real
 * manifest, resources and assets. Writes a PNG of the screen to target/ and prints its path and the
 * visible texts, with those of a start-up popup. Run it with the README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // the com.gartetec banner asks the stand-in ad server on this machine
        LocalAdServer server = new LocalAdServer();
        // Set before building MainActivity so the banner's first request already uses this
        // address.
        AdSettings.setServerAddress(server.getAddress());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs everything posted during start-up before the screen is captured.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target/
        // does not exist there.
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png);
        printTexts(root);
        // The most recent popup window is printed only while it is still showing.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing())
            printTexts(popup.getContentView());
        server.stop();
    }

    /**
     * Recurses depth-first into every view group. A TextView prints only if it and all its
     * ancestors are visible (isShown) and its text is non-empty.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            System.out.println("Text: " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
