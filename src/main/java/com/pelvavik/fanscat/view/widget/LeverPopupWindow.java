/*
 * Shows a focusable popup with a GridView of ValueHolder choices just below an anchor view, and
 * switches a caller-owned arrow image and an optional mask view along with it. Callers fill the
 * list with addAction or cleanAction, which only mark the grid as stale; the adapter is rebuilt on
 * the next show. A grid tap dismisses the popup and, when a listener is set, records the tapped
 * index as the selection and forwards the item. The dismiss listener then puts the arrow and mask
 * back.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.data.request.ValueHolder;
import com.pelvavik.fanscat.utils.DisplayUtils;

import java.util.ArrayList;

/**
 * Popup listing ValueHolder choices in a grid. While it is shown, the arrow image points up and
 * the optional mask view is visible; dismissing reverses both.
 */
public class LeverPopupWindow extends PopupWindow {
	
	/**
	 * Callback that receives the tapped choice and its grid position.
	 */
	public interface OnItemOnClickListener{
		public void onItemClick(ValueHolder action,int position);
	}
	Activity activity;
	protected final int maxActions = 10;
	private GridView gridView;
	private Rect anchorRect = new Rect();
	/**
	 * Filled by getLocationOnScreen as screen x then y, and reused on every show.
	 */
	private final int[] location = new int[2];
	/**
	 * 0 is no gravity, so the showAtLocation offsets are measured from the window's top-left.
	 */
	private int gravity = 0;
	ImageView arrowView;
	View maskView;
	OnItemOnClickListener itemClickListener;
	/**
	 * Set by addAction and cleanAction and cleared by updateAdapter; the grid only picks up list
	 * changes when show finds this true.
	 */
	private boolean needUpdate;
	ArrayList<ValueHolder> actions = new ArrayList<ValueHolder>();  
	/** 屏幕宽度 */
	private int screenWidth;
	/** 屏幕高度 */
	private int screenHeight;
	/**
	 * Index highlighted in the grid and read by getSelText. It starts at 0, so the first choice is
	 * highlighted, and cleanAction does not reset it, so it can point past the list.
	 */
	int selectedIndex = 0;
	
	
	public LeverPopupWindow(final Activity activity, int width, int height,ImageView arrowView) {
		super();
		this.activity = activity;
		this.arrowView = arrowView;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		screenWidth = DisplayUtils.getScreenWidth(this.activity);
		screenHeight = DisplayUtils.getScreenHeight(this.activity);
		setWidth(width);
		setHeight(height);
		// A non-null background is set so outside touches can dismiss the popup; older platform
		// versions only handle them when a background exists.
		setBackgroundDrawable(new BitmapDrawable());
		// Inflated with no parent because the popup owns the view; initViews looks its grid up in
		// this content view.
		setContentView(LayoutInflater.from(this.activity).inflate(R.layout.popupwindow_lever, null));
		initViews();
	}
	private void initViews(){
		gridView = (GridView) getContentView().findViewById(R.id.gridview_province);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing first lets onDismiss restore the arrow and mask before the listener
				// reacts.
				dismiss();
				if(itemClickListener != null){
					// The selection only changes when a listener is set.
					selectedIndex = position;
					itemClickListener.onItemClick(actions.get(position),position);
				}
			}
		});
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if(maskView != null){
					maskView.setVisibility(View.INVISIBLE);
				}
				arrowView.setImageResource(R.drawable.ic_triangle_down);
			}
		});
	}
	public void show(View anchor,View mask) {
		this.maskView = mask;
		if(this.maskView != null){
			mask.setVisibility(View.VISIBLE);
		}
		arrowView.setImageResource(R.drawable.ic_triangle_up);
		// Screen coordinates of the anchor; only the bottom edge is used to place the popup.
		anchor.getLocationOnScreen(location); 
		// Example: an anchor at screen y 200 with height 48 gives a bottom of 248, so the popup's
		// top lands at y 248.
		anchorRect.set(location[0],location[1],
				anchor.getWidth() - 20,
				location[1] + anchor.getHeight()); 
		
		if (this.needUpdate) {
			// The first show after any addAction creates the adapter; with no actions ever added
			// the grid has none.
			updateAdapter();
		}
		// x is the anchor's left within its parent, while y is the anchor's bottom in screen
		// coordinates.
		showAtLocation(anchor, gravity, anchor.getLeft(), anchorRect.bottom);
	}
	private void updateAdapter() {
		this.needUpdate = false;
		// The adapter reads actions live, so getCount and getView always reflect the current list.
		gridView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView convertTextView = null;
				if(convertView == null){
					convertTextView = new TextView(activity);
					convertTextView.setTextColor(activity.getResources().getColor(android.R.color.white));
					convertTextView.setTextSize(14);
					convertTextView.setGravity(Gravity.CENTER);
					convertTextView.setPadding(0, 10, 0, 10);
					convertTextView.setSingleLine(true);
				}else{
					convertTextView = (TextView) convertView;
				}
				convertTextView.setText(actions.get(position).value);
				// Both branches set the background and the text colour, so a recycled view never
				// keeps an old highlight.
				if(position == selectedIndex){
					convertTextView.setBackgroundResource(R.drawable.bg_shape_btn_border_green);
					convertTextView.setTextColor(Color.parseColor("#259b24"));
				}else{
					convertTextView.setBackgroundColor(Color.WHITE);
					convertTextView.setTextColor(Color.parseColor("#7d7d7d"));
				}
				return convertTextView;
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
	public void addAction(ValueHolder action) {
		// Null is ignored and does not mark the grid stale.
		if (action != null) {
			actions.add(action);
			this.needUpdate = true;
		}
	}
	public void cleanAction() {
		// Clearing an already empty list leaves the grid marked as it was.
		if (!actions.isEmpty()) {
			actions.clear();
			this.needUpdate = true;
		}
	}
	public ValueHolder getAction(int position) {
		// Out-of-range positions return null instead of throwing.
		if (position >= 0 && position < actions.size())
			return actions.get(position);
		else {
			return null;
		}
	}
	
	public void setItemOnClickListener(OnItemOnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		
	}
	
	public String getSelText(){
		// Returns "" when the index is out of range, for example after cleanAction has emptied the
		// list.
		if(selectedIndex >= 0 && selectedIndex < actions.size()){
			ValueHolder holder = actions.get(selectedIndex);
			if( holder != null){
				return holder.value;
			}
		}
		return "";
	}
	public void backgroundAlpha(Activity activity, float bgAlpha) {
		// The attributes are fetched, changed and written back with setAttributes, which is what
		// applies the new alpha to the whole activity window; the dim flag is added on every call
		// and is not cleared here.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(lp);
	}

}
