/*
 * Shows a five-page vertical introduction, building each page from its own layout with a bitmap
 * decoded from an asset. Each page's close, goSet and step buttons are wired before the pages are
 * handed to a VerticalViewPager. onCreate sets the introduction_main layout first and then calls
 * loadSteps, which needs that layout to find the pager. The back key returns to MainActivity with
 * a slide animation, and the menu key is consumed.
 */
package com.lorlerix.noresponse.ui;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlerix.noresponse.R;
import com.lorlerix.noresponse.util.DeviceUtils;
import com.lorlerix.noresponse.viewpager.IntroPagerAdapter;
import com.lorlerix.noresponse.viewpager.VerticalViewPager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class IntroductionActivity extends ThemedBaseActivity
{
    /**
     * Pager from introduction_main, assigned only at the end of loadSteps.
     */
    VerticalViewPager pager;
    /**
     * Page views in pager order, positions 0 to 4, each inflated with no parent view.
     */
    View step1Page;
    View step2Page;
    View step3Page;
    View step4Page;
    View step5Page;
    private IntroPagerAdapter adapter;

    /**
     * An IOException from opening any asset leaves this method at that point, before the pager
     * gets its adapter.
     */
    private void loadSteps() throws IOException
    {
        // The static LayoutInflater.from is reached through an instance here, so it returns an
        // inflater for this activity's context.
        LayoutInflater inflater = getLayoutInflater().from(this);
        this.step1Page = inflater.inflate(R.layout.step1, null);
        AssetManager assets = getAssets();
        // Each asset stream is decoded by DeviceUtils.decodeBitmap and closed before the next is
        // opened, so at most one stream is open at a time.
        InputStream stream = assets.open("step1.png");
        ((ImageView)this.step1Page.findViewById(R.id.step1)).setImageBitmap(DeviceUtils.decodeBitmap(stream));
        stream.close();
        this.step2Page = inflater.inflate(R.layout.step2, null);
        stream = assets.open("step2.png");
        ((ImageView)this.step2Page.findViewById(R.id.step2)).setImageBitmap(DeviceUtils.decodeBitmap(stream));
        stream.close();
        this.step3Page = inflater.inflate(R.layout.step3, null);
        stream = assets.open("step3.png");
        ((ImageView)this.step3Page.findViewById(R.id.step3)).setImageBitmap(DeviceUtils.decodeBitmap(stream));
        stream.close();
        this.step4Page = inflater.inflate(R.layout.step4, null);
        // Step 4's image depends on DeviceUtils.isJellyBeanMr2OrLater: step4.png when it returns
        // true, step4_2.png otherwise.
        if (DeviceUtils.isJellyBeanMr2OrLater(this))
            stream = assets.open("step4.png");
        else
            stream = assets.open("step4_2.png");
        ((ImageView)this.step4Page.findViewById(R.id.step4)).setImageBitmap(DeviceUtils.decodeBitmap(stream));
        stream.close();
        this.step5Page = inflater.inflate(R.layout.step5, null);
        stream = assets.open("step5.png");
        ((ImageView)this.step5Page.findViewById(R.id.step5)).setImageBitmap(DeviceUtils.decodeBitmap(stream));
        stream.close();
        ((TextView)this.step1Page.findViewById(R.id.closeIntroduction)).setOnClickListener(new Step1CloseListener(this));
        ((TextView)this.step2Page.findViewById(R.id.closeIntroduction)).setOnClickListener(new Step2CloseListener(this));
        ((TextView)this.step2Page.findViewById(R.id.goSet)).setOnClickListener(new LineShareClickListener(this));
        ((TextView)this.step3Page.findViewById(R.id.closeIntroduction)).setOnClickListener(new Step3CloseListener(this));
        ((TextView)this.step3Page.findViewById(R.id.goSet)).setOnClickListener(new FacebookShareClickListener(this));
        ((TextView)this.step4Page.findViewById(R.id.closeIntroduction)).setOnClickListener(new Step4CloseListener(this));
        ((TextView)this.step4Page.findViewById(R.id.closeIntroduction)).setOnClickListener(new Step4CloseListener2(this));
        ((TextView)this.step4Page.findViewById(R.id.goSet)).setOnClickListener(new NotificationSettingsClickListener(this));
        ((TextView)this.step5Page.findViewById(R.id.closeIntroduction)).setOnClickListener(new Step5CloseListener(this));
        ((ImageView)this.step1Page.findViewById(R.id.stepButton2)).setOnClickListener(new IntroPageListener(this));
        ((ImageView)this.step1Page.findViewById(R.id.stepButton3)).setOnClickListener(new GoToPage2Listener(this));
        ((ImageView)this.step1Page.findViewById(R.id.stepButton4)).setOnClickListener(new GoToPage3Listener(this));
        ((ImageView)this.step1Page.findViewById(R.id.stepButton5)).setOnClickListener(new GoToPage4Listener(this));
        ((ImageView)this.step2Page.findViewById(R.id.stepButton1)).setOnClickListener(new GoToPage0Listener(this));
        ((ImageView)this.step2Page.findViewById(R.id.stepButton3)).setOnClickListener(new GoToPage2Listener(this));
        ((ImageView)this.step2Page.findViewById(R.id.stepButton4)).setOnClickListener(new GoToPage3Listener(this));
        ((ImageView)this.step2Page.findViewById(R.id.stepButton5)).setOnClickListener(new GoToPage4SkipListener(this));
        ((ImageView)this.step3Page.findViewById(R.id.stepButton1)).setOnClickListener(new GoToPage0SkipListener(this));
        ((ImageView)this.step3Page.findViewById(R.id.stepButton2)).setOnClickListener(new GoToPage1Listener(this));
        ((ImageView)this.step3Page.findViewById(R.id.stepButton4)).setOnClickListener(new GoToPage3SkipListener(this));
        ((ImageView)this.step3Page.findViewById(R.id.stepButton5)).setOnClickListener(new GoToPage4NextListener(this));
        ((ImageView)this.step4Page.findViewById(R.id.stepButton1)).setOnClickListener(new GoToPage0NextListener(this));
        ((ImageView)this.step4Page.findViewById(R.id.stepButton2)).setOnClickListener(new GoToPage1NextListener(this));
        ((ImageView)this.step4Page.findViewById(R.id.stepButton3)).setOnClickListener(new GoToPage2NextListener(this));
        ((ImageView)this.step4Page.findViewById(R.id.stepButton5)).setOnClickListener(new GoToPage4EndListener(this));
        ((ImageView)this.step5Page.findViewById(R.id.stepButton1)).setOnClickListener(new GoToPage0EndListener(this));
        ((ImageView)this.step5Page.findViewById(R.id.stepButton2)).setOnClickListener(new GoToPage1EndListener(this));
        ((ImageView)this.step5Page.findViewById(R.id.stepButton3)).setOnClickListener(new GoToPage2EndListener(this));
        ((ImageView)this.step5Page.findViewById(R.id.stepButton4)).setOnClickListener(new GoToPage3EndListener(this));
        // The wiring above gives each page step buttons for the other four pages only, plus goSet
        // on pages 2 to 4; the add order here fixes positions, step1 at 0 through step5 at 4.
        List<View> pages = new ArrayList<View>();
        pages.add(this.step1Page);
        pages.add(this.step2Page);
        pages.add(this.step3Page);
        pages.add(this.step4Page);
        pages.add(this.step5Page);
        // The adapter receives the finished pages, so their images and listeners are in place
        // before the pager shows them.
        this.adapter = new IntroPagerAdapter(pages);
        // findViewById finds the pager only because onCreate has already called setContentView
        // with introduction_main.
        this.pager = ((VerticalViewPager)findViewById(R.id.vPager));
        this.pager.setAdapter(this.adapter);
    }

    /**
     * super.onBackPressed runs first, then MainActivity is started with
     * FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY; overridePendingTransition follows startActivity so the
     * push_left animations replace the default ones for that switch, and finish then ends this
     * activity.
     */
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduction_main);
        // A failure anywhere in loadSteps is caught here, and the activity keeps showing only the
        // introduction_main layout.
        try
        {
            loadSteps();
            return;
        }
        catch (Exception e)
        {
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Swallow the menu key
        if (keyCode == KeyEvent.KEYCODE_MENU)
            return true;
        return super.onKeyDown(keyCode, event);
    }
}
