/*
 * Combines a 30 dp progress indicator with a percentage label centred beneath it. Each constructor
 * calls initViews, which builds the bar before the label so the label can be placed relative to
 * the bar's id. setProgress then updates both together.
 */
package com.gartetec.ads.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetec.utils.AppUtils;

public class TextProgressBar extends RelativeLayout {
	private ProgressBar progressBar;
	private TextView percentText;
	private Context context;
	
	public TextProgressBar(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();	
	}
	
	private void initViews() {
		progressBar = new ProgressBar(context);
		
		configureProgressBar();
		addView(progressBar);
		
		percentText = new TextView(context);
		
		configurePercentText();
		addView(percentText);
	}
	
	private void configureProgressBar() {
		// The fixed id 10 lets the label's BELOW rule refer to the bar, so the bar must be
		// configured before configurePercentText runs.
		progressBar.setId(10);
		// With a maximum of 100, progress values read directly as percentages, while the label
		// prints whatever number is passed.
		progressBar.setMax(100);
		
		int width = (int) AppUtils.dpToPx(30, context);
		int height = (int) AppUtils.dpToPx(30, context);
		
		LayoutParams params = new LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		progressBar.setLayoutParams(params);
	}
	
	private void configurePercentText() {
		// Converts 10 sp to pixels and sets the size in raw pixel units, so the platform does not
		// scale it a second time.
		percentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)AppUtils.spToPx(10, context));
		percentText.setText("0%");
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, this.progressBar.getId());
		
		percentText.setLayoutParams(params);
	}
	
	public void setProgress(int progress) {
		this.progressBar.setProgress(progress);
		// For example, setProgress(42) fills the bar to 42 of 100 and shows "42%".
		this.percentText.setText(progress + "%");
	}
}
