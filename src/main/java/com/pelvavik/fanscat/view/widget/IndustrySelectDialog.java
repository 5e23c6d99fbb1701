/*
 * Lets the user pick one entry from a list of DictItem values and reads the choice back as its
 * name. The constructor copies the given list and finds the index of the item whose id equals
 * defaultSelectId. It then binds an inline adapter whose rows highlight the item at selectedIndex.
 * Tapping a row moves selectedIndex and asks the adapter to redraw, and getSelText reads the
 * current index.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.model.DictItem;

import java.util.ArrayList;

public class IndustrySelectDialog extends Dialog implements android.view.View.OnClickListener {
    private ListView listView;
    /**
     * Holds a private copy, so later additions or removals in the caller's list do not reach the
     * adapter.
     */
    ArrayList<DictItem> industries = new ArrayList<DictItem>();
    int selectedIndex = 0;
    Context context;
    private View okButton;
    public IndustrySelectDialog(Context context, ArrayList<DictItem> industries, int defaultSelectId) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_industry_select);
        this.context = context;
        this.industries.addAll(industries);
        // The first item whose id matches wins, and with no match selectedIndex stays 0. For ids
        // 5, 7, 7 and defaultSelectId 7 the result is index 1; for defaultSelectId 9 it is index
        // 0.
        for(int i=0; i<this.industries.size(); ++i){
            if(this.industries.get(i).id == defaultSelectId){
                selectedIndex = i;
                break;
            }
        }
        listView = (ListView) findViewById(R.id.dialog_industry_select_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                adapter.notifyDataSetChanged();
            }});
        // adapter is an instance field initialised before this constructor body runs, so it is
        // already set both here and inside the click listener.
        listView.setAdapter(adapter);
        findViewById(R.id.dialog_industry_select_quit_logo).setOnClickListener(this);
        okButton = findViewById(R.id.dialog_industry_select_btn_ok);
    }
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RelativeLayout relativeLayout = null;
            TextView textView = null;
            // New rows are built in code as a RelativeLayout holding one centred TextView.
            // Recycled rows reuse that TextView as child 0, which relies on every row coming from
            // this branch.
            if (convertView == null) {
                relativeLayout = new RelativeLayout(context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                textView = new TextView(context);
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                textView.setTextSize(16);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#7d7d7d"));
                textView.setPadding(30,10, 30, 10);
                textView.setSingleLine(true);
                relativeLayout.addView(textView, params);
            } else {
                relativeLayout = (RelativeLayout) convertView;
                textView = (TextView) relativeLayout.getChildAt(0);
            }
            textView.setText(industries.get(position).name);
            // Both branches set the background and the colour, so a recycled row never keeps the
            // highlight of the item it showed before.
            if(selectedIndex == position){
                textView.setBackgroundResource(R.drawable.bg_shape_btn_border_green);
                textView.setTextColor(Color.parseColor("#259b24"));
            }else {
                textView.setBackgroundColor(Color.WHITE);
                textView.setTextColor(Color.parseColor("#7d7d7d"));
            }
            return relativeLayout;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return industries.get(position);
        }

        @Override
        public int getCount() {
            return industries.size();
        }
    };

    public void setBtnListener(android.view.View.OnClickListener btnListener) {
        okButton.setOnClickListener(btnListener);
    }

    /**
     * Reads the name at selectedIndex, so it needs a non-empty list; with an empty list the lookup
     * at index 0 throws.
     */
    public String getSelText(){
        return industries.get(selectedIndex).name;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_industry_select_quit_logo:
                dismiss();
                break;
            default:
                break;
        }
    }
}
