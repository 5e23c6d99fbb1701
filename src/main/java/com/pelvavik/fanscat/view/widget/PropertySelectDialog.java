/*
 * A multi-select dialog that shows DictItem names in a grid and lets the user toggle up to three
 * of them. Tapping a cell adds or removes its position in selectedPositions and redraws the grid.
 * The confirm button's handler comes from setBtnListener, and that handler can read the chosen
 * names or ids with getSelResult and getSelIdResult, in the order they were picked. The close icon
 * dismisses the dialog.
 */
package com.pelvavik.fanscat.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.model.DictItem;
import com.pelvavik.fanscat.utils.Utils;

import java.util.ArrayList;

public class PropertySelectDialog extends Dialog implements android.view.View.OnClickListener {
	private GridView  gridView;
	ArrayList<DictItem> options = new ArrayList<DictItem>();
	/**
	 * Positions into options, kept in tap order; preselected entries must be valid indices, since
	 * both result getters look them up without a bounds check.
	 */
	ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
	private View confirmButton;
	/**
	 * The adapter reads the context field only at bind time, after the constructor has assigned
	 * it.
	 */
	BaseAdapter optionAdapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			if (convertView == null) {
				// no convert view here
				textView = new TextView(context);
				textView.setTextColor(context.getResources().getColor(
						android.R.color.white));
				textView.setTextSize(14);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(Color.parseColor("#7d7d7d"));
				textView.setPadding(0, 10, 0, 10);
				textView.setSingleLine(true);
			} else {
				textView = (TextView) convertView;
			}
			
			textView.setText(options.get(position).name);
			if(selectedPositions.contains(position)){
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
			return options.get(position);
		}
		
		@Override
		public int getCount() {
			return options.size();
		}
	};
	
	public PropertySelectDialog(Context context, ArrayList<DictItem> items, ArrayList<Integer> preselected) {
		super(context, R.style.DialogStyle);
		setContentView(R.layout.dialog_property_select);
		this.context = context;
		// The items are copied into the dialog's own list, so later adds or removals on the
		// caller's list do not reach the grid.
		options.addAll(items);
		if (preselected != null) {
			selectedPositions.addAll(preselected);
		}
		
		gridView = (GridView) findViewById(R.id.dialog_gridview_properties);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(selectedPositions.contains(position)){
					// The cast picks remove(Object); remove(int) would delete by index, so
					// removing the value 5 from a one-element list would instead ask for index 5
					// and throw.
					selectedPositions.remove((Integer)position);
				}else{
					// With three already chosen, a fourth tap only shows a toast; deselecting is
					// allowed at any count.
					if(selectedPositions.size() >= 3){
						Utils.showToast(PropertySelectDialog.this.context, "最多选3个哦");
					}else{
						selectedPositions.add(position);
					}
				}
				// Redraws all cells so each one rechecks contains against the updated list.
				optionAdapter.notifyDataSetChanged();
			}
		});
		gridView.setAdapter(optionAdapter);
		this.findViewById(R.id.dialog_property_select_quit_logo).setOnClickListener(this);
		// No listener is attached here, so the confirm button does nothing until setBtnListener is
		// called.
		confirmButton = this.findViewById(R.id.dialog_property_select_btn_ok);
	}
	public void setBtnListener(View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}
	Context context;
	public ArrayList<String> getSelResult(){
		ArrayList<String> results = new ArrayList<String>();
		// Each stored position is mapped to its item's name; an empty selection gives an empty
		// list.
		for (int index : selectedPositions) {
			results.add(options.get(index).name);
		}
		return results;
	}
	
	public ArrayList<Integer> getSelIdResult(){
		ArrayList<Integer> results = new ArrayList<Integer>();
		for (int index : selectedPositions) {
			results.add(options.get(index).id);
		}
		return results;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_property_select_quit_logo:
			this.dismiss();
			break;

		default:
			break;
		}
	}
}
