/*
 * Full-screen ad whose three constructors all run initLayout after the superclass constructor,
 * which must already have created webView. The ad closes when sent to the background, dragging is
 * blocked in its web view, and destroy only delegates while webView exists.
 */
package com.gartetec.ads.views;

import android.content.Context;
import android.util.AttributeSet;

import com.gartetec.ads.adutils.WSLog;
import com.gartetec.ads.types.FullScreenAd;

public class CrazyView extends FullScreenAd {
		
    public CrazyView(Context context)
    {
        super(context);
        initLayout();
    }

    public CrazyView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initLayout();
    }

    public CrazyView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initLayout();
    }

    private void initLayout()
    {
        setCloseWhenBringToBackground(true);
        // false installs the touch listener that swallows move events.
        webView.disableWebviewScroll(false);
    }

    @Override
    public void destroy()
    {
        if(webView != null)
        {
            WSLog.v("Destroy WebView from CrazyAd");
            super.destroy();
        }
    }
}
