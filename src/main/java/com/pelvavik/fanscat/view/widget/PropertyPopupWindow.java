/*
 * A drop-down popup that shows a grid of ValueHolder options plus an all button, with single
 * selection. Callers fill the list with addAction or cleanAction, register an
 * OnItemOnClickListener, then call show with an anchor and an optional mask. show rebuilds the
 * grid adapter only if the list changed since the last build, highlights either the all button or
 * the selected cell, and places the popup below the anchor. Dismissal hides the mask and sets the
 * arrow image back to pointing down, and a selectedIndex of -1 stands for the all choice.
 */
package com.pelvavik.fanscat.view.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.data.request.ValueHolder;

import java.util.ArrayList;

public class PropertyPopupWindow extends PopupWindow {
	/**
	 * Subtracted twice from the anchor width when anchorRect is filled; only the rectangle's
	 * bottom is used for placement, so this does not move the popup.
	 */
	protected final int margin = 10;

	private GridView  gridView;
	private TextView  allButton;
	View maskView;
	private Rect anchorRect = new Rect();
	private final int[] location = new int[2];
	/**
	 * Set by addAction and cleanAction and cleared by refreshAdapter, so the grid is rebuilt at
	 * most once per show and only after the list changed; edits made while the popup is open
	 * appear on the next show.
	 */
	private boolean needsRefresh;
	private int gravity = Gravity.NO_GRAVITY;
	OnItemOnClickListener itemClickListener ;
	ImageView arrowView;
	/** 数据集 */
	ArrayList<ValueHolder> actions = new ArrayList<ValueHolder>();
	/** 当前选中位置 **/
	int selectedIndex = -1;
	Activity activity;
	public PropertyPopupWindow(Activity context , int width, int height, ImageView arrowView) {
		super();
		this.activity = context;
		this.arrowView = arrowView;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(width);
		setHeight(height);
		// PopupWindow relies on a non-null background to close on outside touches on older
		// platform versions, so an empty drawable is set.
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(LayoutInflater.from(activity).inflate(R.layout.popupwindow_property, null));
		initViews();
	}
	private void initViews(){
		gridView = (GridView) getContentView().findViewById(R.id.gridview_properties);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup closes before the listener runs, and the selection is recorded only
				// when a listener is set, so without one a tap just closes the popup.
				dismiss();
				if(itemClickListener!=null){
					selectedIndex = position;
					itemClickListener.onItemClick(actions.get(position), position);
				}
			}
		});
		allButton = (TextView) getContentView().findViewById(R.id.iv_property_all);
		allButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemClickListener!=null){
					// Resetting to -1 makes the next show highlight the all button; this handler
					// does not dismiss the popup itself.
					setSelectedIndex(-1);
					itemClickListener.onItemAllClick();
					
				}
			}
		});
		
		setOnDismissListener(new  OnDismissListener() {
			@Override
			public void onDismiss() {
				// The mask is hidden rather than removed, so a later show can make the same view
				// visible again.
				if(maskView != null){ 
					maskView.setVisibility(View.INVISIBLE);
				}
				arrowView.setImageResource(R.drawable.ic_triangle_down);
			}
		});
	}
	/**
	 * mask may be null, and then no mask is shown. The popup's top edge sits at the anchor's bottom
	 * on screen.
	 */
	public void show(View anchor , View mask) {
		maskView = mask;
		if(maskView != null){  //设置顶部可视
			maskView.setVisibility(View.VISIBLE);
		}
		arrowView.setImageResource(R.drawable.ic_triangle_up);
		// location receives screen coordinates; with an anchor at screen y 200 and height 48,
		// anchorRect.bottom becomes 248 and the popup's top edge is drawn there.
		anchor.getLocationOnScreen(location);
		anchorRect.set(location[0],
				location[1],
				anchor.getWidth() -(margin*2),
				location[1] + anchor.getHeight());
		if (needsRefresh) {
			refreshAdapter();
		}
		if(selectedIndex == -1){
			allButton.setBackgroundResource(R.drawable.bg_shape_btn_border_green);
			allButton.setTextColor(Color.parseColor("#259b24"));
		}else{
			allButton.setBackgroundResource(R.drawable.bg_shape_btn_border_gray);
			allButton.setTextColor(Color.parseColor("#7d7d7d"));
		}
		// x is anchor.getLeft(), the anchor's offset inside its parent rather than its screen x;
		// with NO_GRAVITY both offsets are measured from the window's top-left.
		showAtLocation(anchor, gravity, anchor.getLeft(), anchorRect.bottom);
	}
	
	private void refreshAdapter() {
		// Cleared first; a new adapter is set each time, so the grid redraws every cell with the
		// current selectedIndex.
		needsRefresh = false;
		gridView.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView textView;
				// Recycled cells keep their previous background and color, so the branch below
				// resets both on every bind.
				if (convertView == null) {
					// no convert view here
					textView = new TextView(activity);
					textView.setTextColor(activity.getResources().getColor(
							android.R.color.white));
					textView.setTextSize(14);
					textView.setGravity(Gravity.CENTER);
					textView.setTextColor(Color.parseColor("#7d7d7d"));
					textView.setPadding(0, 10, 0, 10);
					textView.setSingleLine(true);
				} else {
					textView = (TextView) convertView;
				}
				
				textView.setText(actions.get(position).value);
				if(position == selectedIndex){
					textView.setBackgroundResource(R.drawable.bg_shape_btn_border_green);
					textView.setTextColor(Color.parseColor("#259b24"));
				}else{
					textView.setBackgroundColor(Color.WHITE);
					textView.setTextColor(Color.parseColor("#7d7d7d"));
				}
				return textView;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return actions.get(position);
			}
			
			@Override
			public int getCount() {
				return actions.size();
			}
		});
	}
	public void addAction(ValueHolder item) {
		if (item != null) {
			actions.add(item);
			needsRefresh = true;
		}
	}
	public void cleanAction() {
		if(!actions.isEmpty()){
			actions.clear();
			needsRefresh = true;
		}
	}
	/**
	 * Returns null for any index outside 0 to size minus one instead of throwing.
	 */
	public ValueHolder getAction(int position) {
		if (position >= 0 && position < actions.size()) {
			return actions.get(position);
		} else {
			return null;
		}
	}
	
	public void setItemOnClickListener(OnItemOnClickListener itemListener){
		itemClickListener = itemListener;
	}
	final void setSelectedIndex(int selected) {
		selectedIndex = selected;
	}
	public String getSelText(){
		String text= "";
		// Nothing selected, which includes the all choice, yields an empty string.
		if(selectedIndex >= 0){
			ValueHolder item = actions.get(selectedIndex);
			if(item != null){
				text = item.value.toString();
			}
		}
	
		return text;
	}
	/**
	 * 下拉item 监听
	 */
	public interface OnItemOnClickListener {
		public void onItemClick(ValueHolder item , int position);
		
		public void onItemAllClick();
	}
}
