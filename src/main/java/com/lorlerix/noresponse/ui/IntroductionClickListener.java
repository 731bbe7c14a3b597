/*
 * On a click in mode 0, builds and shows the two-page introduction in the shared vertical pager;
 * other modes do nothing. The first page (headerView) and second page (footerView) are inflated
 * fresh on each click. Their close, next, previous and open-app controls get listeners holding a
 * back-reference to this object. Both step images are decoded from the assets folder on the UI
 * thread, and the pages are wrapped in an IntroPagerAdapter set on the pager.
 */
package com.lorlerix.noresponse.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlerix.noresponse.R;
import com.lorlerix.noresponse.util.DeviceUtils;
import com.lorlerix.noresponse.viewpager.IntroPagerAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class IntroductionClickListener implements View.OnClickListener {
    final MessageFragment fragment;
    private int mode = 0;
    LayoutInflater inflater;
    
    public IntroductionClickListener(MessageFragment fragment, int mode, LayoutInflater inflater) {
        this.fragment = fragment;
        this.mode = mode;
        this.inflater = inflater;
    }
    
    @Override
    public void onClick(View v) {
        switch (mode) {
        case 0:
        //show introduction step1 and step2
            try {
                MessageFragment.verticalPager.setVisibility(View.VISIBLE);
                
                // Inflated without a parent. The adapter shows headerView as page 0 and footerView
                // as page 1, the indexes that NextStepListener and PreviousStepListener move
                // between.
                fragment.headerView = inflater.inflate(R.layout.line_step1, null);
                fragment.footerView = inflater.inflate(R.layout.line_step2, null);
    
                View.OnClickListener listener;
                View child1 = fragment.headerView.findViewById(R.id.closeIntroduction);
                listener = new CloseIntroStep1Listener(this);
                child1.setOnClickListener(listener);
                
                listener = new CloseIntroStep2Listener(this);
                View child2 = fragment.footerView.findViewById(R.id.closeIntroduction);
                child2.setOnClickListener(listener);
                
                ImageView stepButton2 = (ImageView) fragment.headerView.findViewById(R.id.stepButton2);
                stepButton2.setOnClickListener(new NextStepListener(this));
                ImageView stepButton1 = (ImageView) fragment.footerView.findViewById(R.id.stepButton1);
                stepButton1.setOnClickListener(new PreviousStepListener(this));
                
                TextView readyButton = (TextView) fragment.footerView.findViewById(R.id.goSet);
                readyButton.setOnClickListener(new OpenLineListener(this));
                
                //load step images from assets folder synchronously
                InputStream stream1 = v.getContext().getAssets().open("step1.png");
                // Each asset stream is decoded before the adapter is set, so both pages have
                // images when first shown; a missing asset throws, is caught below, and no adapter
                // is set by this click.
                ImageView view1 = (ImageView) fragment.headerView.findViewById(R.id.step1);
                view1.setImageBitmap(DeviceUtils.decodeBitmap(stream1));
                
                InputStream stream2 = v.getContext().getAssets().open("step2.png");
                ImageView view2 = (ImageView) fragment.footerView.findViewById(R.id.step2);
                view2.setImageBitmap(DeviceUtils.decodeBitmap(stream2));
                List<View> views = new ArrayList<View>();
                views.add(fragment.headerView);
                views.add(fragment.footerView);
                
                // The adapter is kept on the fragment as pageHolder; headerView and footerView
                // there are replaced on every click.
                fragment.pageHolder = new IntroPagerAdapter(views);
                MessageFragment.verticalPager.setAdapter(fragment.pageHolder);
            } catch(Exception ex) {
                // Any failure, such as a missing view id or asset, is only printed.
                ex.printStackTrace();
            }
            break;
        default:
            break;
        }
    }

}
