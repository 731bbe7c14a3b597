/*
 * WebChromeClient that logs page console messages when AdSettings is in debug mode and reports
 * loading progress to an optional listener. A progress of exactly 100 goes to onCompleted, and any
 * other value goes to onProgressUpdate.
 */
package com.gartetec.ads.units;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.gartetec.ads.AdSettings;
import com.gartetec.ads.adutils.WSLog;

/**
 * @Description: display progress bar when webview is loading
 */
public class ProgressBarWebChromeClient extends WebChromeClient {

    private ProgressListener progressListener;

    @Override
    public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
        if (AdSettings.isDebug()) {
            WSLog.d(consoleMessage.message()
                    + " at "
                    + consoleMessage.sourceId()
                    + ":"
                    + consoleMessage.lineNumber());
        }
        // Returning true marks the message as handled even when debug is off, so the WebView does
        // not log it itself.
        return true;
    }

    @Override
    public void onProgressChanged(final WebView view, final int progress) {
        super.onProgressChanged(view, progress);

        // Only exactly 100 counts as done; every other value is passed on as progress.
        if (progress == 100) {
            if (progressListener != null) {
                progressListener.onCompleted();
            }
        } else {
            if (progressListener != null) {
                progressListener.onProgressUpdate(progress);
            }
        }
    }

    public void setProgressListener(final ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public interface ProgressListener {
        void onProgressUpdate(int progress);

        void onCompleted();
    }
}
