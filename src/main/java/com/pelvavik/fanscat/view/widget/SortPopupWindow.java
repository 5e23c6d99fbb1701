/*
 * Shows a three-option sort menu below an anchor, showing a caller-given mask and turning an arrow
 * icon up while it is open. A click stores the choice in selectedIndex and reports a label and a
 * sort code to the listener. getSelText, getSelType and the highlight drawn by show all read that
 * same index. The dismiss listener undoes the mask and arrow changes that show made.
 */
package com.pelvavik.fanscat.view.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.data.request.ValueHolder;
import com.pelvavik.fanscat.utils.DisplayUtils;

import java.util.ArrayList;

public class SortPopupWindow extends PopupWindow implements
		View.OnClickListener {

	
	protected final int offset=10;

	private Activity activity;
	private int gravity =0;

	private String defaultText="默认排序";
	private String timeText=   "最新发布";
	private String hotText =   "互粉最多";

	private OnItemOnClickListener itemClickListener;

	private Rect bounds = new Rect();
	/**
	 * Reused buffer that getLocationOnScreen fills with the anchor's x and y.
	 */
	private final int[] location = new int[2];
	private int screenWidth;
	private int screenHeight;
	View maskView;
	ImageView arrowView;
	private boolean needsReset;
	private ArrayList<ValueHolder> items = new ArrayList<>();

	private View defaultOption;
	private View timeOption;
	private View hotOption;

	/**
	 * 0 is default, 1 is hot and 2 is time. The listener receives 0, 1 and 2 for default, time and
	 * hot, while getSelType returns 1, 2 and 3.
	 */
	private int selectedIndex = 0;

	public SortPopupWindow(Activity activity, int width, int height, ImageView arrowView){
		this.activity=activity;
		this.arrowView=arrowView;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		screenWidth= DisplayUtils.getScreenWidth(this.activity);
		screenHeight=DisplayUtils.getScreenHeight(this.activity);
		setWidth(width);
		setHeight(height);
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(LayoutInflater.from(this.activity).inflate(
				R.layout.popupwindow_sort, null));
		bindViews();
	}

	private void bindViews() {
		// The inflated layout must contain all three ids, or the listener calls below fail.
		defaultOption= getContentView().findViewById(R.id.popupwindow_sort_by_default);
		timeOption= getContentView().findViewById(R.id.popupwindow_sort_by_time);
		hotOption= getContentView().findViewById(R.id.popupwindow_sort_by_hot);

		defaultOption.setOnClickListener(this);
		timeOption.setOnClickListener(this);
		hotOption.setOnClickListener(this);
		// Undoes what show() changed: hides the mask and turns the arrow back down.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(maskView!=null){
					maskView.setVisibility(View.INVISIBLE);
				}
				arrowView.setImageResource(R.drawable.ic_triangle_down);
			}
		});
	}

	@Override
	public void onClick(View v){
		// Example: tapping the time option sets index 2, sends sort 1 to the listener, and
		// getSelType later returns 2.
		switch (v.getId()) {
			case R.id.popupwindow_sort_by_default:
				selectedIndex=0;
				if (itemClickListener != null) {
					itemClickListener.onItemClick(defaultText,0);
				}
				break;
			case R.id.popupwindow_sort_by_time:
				selectedIndex=2;
				if (itemClickListener != null) {
					itemClickListener.onItemClick(timeText,1);
				}
				break;
			case R.id.popupwindow_sort_by_hot:
				selectedIndex=1;
				if (itemClickListener != null) {
					itemClickListener.onItemClick(hotText,2);
				}
				break;
		}
	}
	/**
	 * The shown code sets only 0, 1 and 2, so the empty default is not reached through it.
	 */
	public String getSelText(){
		String text="";
		switch(selectedIndex){
			case 0:
				text=defaultText;
				break;
			case 1:
				text=hotText;
				break;
			case 2:
				text=timeText;
				break;
		}
		return text;
	}
	public int getSelType(){
		int type=-1;
		switch(selectedIndex){
			case 0:
				type=1;
				break;
			case 1:
				type=3;
				break;
			case 2:
				type=2;
				break;
		}
		return type;
	}

	/**
	 * The mask may be null; the anchor and the arrow view may not.
	 */
	public void show(View anchor, View mask) {
		maskView=mask;
		if(maskView!=null){
			maskView.setVisibility(View.VISIBLE);
		}
		arrowView.setImageResource(R.drawable.ic_triangle_up);
		anchor.getLocationOnScreen(location);
		// Only the bottom is used below; an anchor at screen y 200 with height 48 gives 248.
		bounds.set(location[0], location[1], anchor.getWidth()-20 , location[1]+anchor.getHeight());

		// All options are reset to white first so only the current choice keeps the green border.
		defaultOption.setBackgroundColor(Color.WHITE);
		timeOption.setBackgroundColor(Color.WHITE);
		hotOption.setBackgroundColor(Color.WHITE);
		if(selectedIndex==0){
			defaultOption.setBackgroundResource(R.drawable.bg_shape_btn_border_green);
		}else if(selectedIndex==1){
			hotOption.setBackgroundResource(R.drawable.bg_shape_btn_border_green);
		}else if(selectedIndex==2){
			timeOption.setBackgroundResource(R.drawable.bg_shape_btn_border_green);
		}

		if (needsReset) {
			clearPending();
		}
		// With no gravity the y value is absolute, so the popup's top sits at the anchor's bottom
		// edge on screen.
		showAtLocation(anchor, gravity, anchor.getLeft(), bounds.bottom);
	}

	private void clearPending() {
		needsReset = false;
	}

	public void setItemOnClickListener(OnItemOnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * The sort code is 0, 1 or 2 for default, time and hot.
	 */
	public interface OnItemOnClickListener {
		public void onItemClick(String text,int sort);
	}
}
