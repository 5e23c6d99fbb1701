/*
 * Two-tab switch inflated from a layout. The left and right TextViews share one click listener,
 * and setLeftFlag restyles both so the chosen side gets the white border with the accent text
 * colour and the other the green border with white text. The flag starts true, but no style is
 * applied until setLeftFlag is called, so the first look comes from the layout.
 */
package com.pelvavik.fanscat.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavik.fanscat.R;

public class MyTabHost extends LinearLayout {
	private TextView leftTab;
	private TextView rightTab;
	private boolean leftFlag = true;

	public MyTabHost(Context context) {
		super(context);
		init(context);
	}

	public MyTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyTabHost(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		// Inflated with no parent and then added, so the root's layout attributes are not applied
		// and it gets this LinearLayout's default params.
		View viewTab = LayoutInflater.from(context).inflate(R.layout.layout_tab_host, null);
		addView(viewTab);
		leftTab = (TextView) viewTab.findViewById(R.id.layout_tab_host_left);
		rightTab = (TextView) viewTab.findViewById(R.id.layout_tab_host_right);
	}

	public void setText(String left, String right) {
		leftTab.setText(left);
		rightTab.setText(right);
	}

	public void setClickListener(OnClickListener onClickListener) {
		// Both tabs share one listener, so the caller has to tell them apart from the view it
		// receives.
		leftTab.setOnClickListener(onClickListener);
		rightTab.setOnClickListener(onClickListener);
	}

	public boolean isLeftFlag() {
		return leftFlag;
	}

	public void setLeftFlag(boolean leftFlag) {
		// Stores the flag and restyles both tabs in the same call, so the flag and the look stay
		// in step.
		this.leftFlag = leftFlag;
		if (this.leftFlag) {
			leftTab.setBackgroundResource(R.drawable.bg_tabhost_left_border_white);
			leftTab.setTextColor(Color.parseColor("#00af4d"));
			rightTab.setBackgroundResource(R.drawable.bg_tabhost_right_border_green);
			rightTab.setTextColor(Color.WHITE);
		} else {
			leftTab.setBackgroundResource(R.drawable.bg_tabhost_left_border_green);
			leftTab.setTextColor(Color.WHITE);
			rightTab.setBackgroundResource(R.drawable.bg_tabhost_right_border_white);
			rightTab.setTextColor(Color.parseColor("#00af4d"));
		}

	}

}
