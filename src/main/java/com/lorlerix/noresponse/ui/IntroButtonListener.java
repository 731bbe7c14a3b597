/*
 * Action 0 shows a one-page introduction. It inflates the step layout, wires the close and go
 * controls to CloseIntroListener and GoFacebookListener, and loads a step image from the app
 * assets. It then sets the page on the intro pager through a new adapter. Any failure, such as a
 * missing asset, is printed after the pager has already been made visible.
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

public class IntroButtonListener implements View.OnClickListener{

	private int action=0;
	LayoutInflater inflater;
	final MessageFragment2 fragment;
	
	public IntroButtonListener(MessageFragment2 fragment, int action, LayoutInflater inflater) {
		super();
		this.fragment = fragment;
		this.action = action;
		this.inflater = inflater;
	}

	@Override
	public void onClick(View v)	{
		switch(action){
		case 0:
			try{
				fragment.introPager.setVisibility(View.VISIBLE);
				fragment.introView = inflater.inflate(R.layout.facebook_step1, null);
				TextView closeIntro = (TextView) fragment.introView.findViewById(R.id.closeIntroduction);
				closeIntro.setOnClickListener(new CloseIntroListener(this));
				TextView goSet = (TextView) fragment.introView.findViewById(R.id.goSet);
				goSet.setOnClickListener(new GoFacebookListener(this));
				InputStream is = v.getContext().getAssets().open("step1_1.png");
				ImageView step1Pic = (ImageView) fragment.introView.findViewById(R.id.step1);
				step1Pic.setImageBitmap(DeviceUtils.decodeBitmap(is));
				List<View> views = new ArrayList<View>();
				views.add(fragment.introView);
				fragment.introPagerAdapter = new IntroPagerAdapter(views);
				fragment.introPager.setAdapter(fragment.introPagerAdapter);
				// The stream is closed only after the decoded bitmap has been set.
				is.close();
			}
			catch(Exception e){e.printStackTrace();}
			break;
		}
	}

}
