/*
 * Lays tab indicator views out in a horizontal row of equal width and tracks one selected tag.
 * Each indicator is stored in tabViews under its tag and also carries that tag. A click therefore
 * calls setCurrentTab, which moves the selected state and notifies a weakly held listener. Removal
 * keeps the map, the child views and the selection consistent.
 */
package com.pelvavik.fanscat.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Tab 控制面板
 *
 *
 */

public class TabPanel extends LinearLayout {
    /**
     * Null when no tab is selected.
     */
    private String selectedTab;
    private View.OnClickListener tabClickListener ;
    private WeakReference<OnTabChangedListener> listenerRef;
    private HashMap<String,View> tabViews;

    public TabPanel(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public TabPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPanel();
    }

    public TabPanel(Context context) {
        this(context, null);
    }

    private void initPanel(){
        setOrientation(LinearLayout.HORIZONTAL);
        tabClickListener=new TabClickListener();
        tabViews=new HashMap<>();
    }

    public void registerOnTabChangedListener(OnTabChangedListener listener){
        listenerRef=new WeakReference<OnTabChangedListener>(listener);
    }

    public void addTab(View indicator, String tag) {
        // Any params already set must be LinearLayout params for this cast; without params, a zero
        // width with weight 1 makes all tabs share the row equally.
        LayoutParams layoutParams= (LayoutParams) indicator.getLayoutParams();
        if(indicator.getLayoutParams()==null){
            layoutParams=new LayoutParams(0,LayoutParams.MATCH_PARENT,1.0f);
        }else{
            layoutParams.weight=1;
        }
        layoutParams.setMargins(0,0,0,0);//Tab间无间距
        indicator.setLayoutParams(layoutParams);
        // TabClickListener reads this tag back to know which tab was clicked.
        indicator.setTag(tag);
        indicator.setOnClickListener(tabClickListener);
        addView(indicator);
        tabViews.put(tag, indicator);
    }
    /**
     * 移除指定tag的tab
     * @param tag
     */
    public void removeTab(String tag){
        // An unknown tag is a no-op; clearing the selection keeps setCurrentTab from deselecting a
        // view that is no longer in the row.
        if(tabViews.containsKey(tag)){
            removeView(tabViews.get(tag));
            tabViews.remove(tag);
            if(tag.equals(selectedTab)){
                selectedTab=null;
            }
        }
    }

    public int getTabCount() {
        return getChildCount();
    }
    /**
     * Provides access to the tab in the tab widget at a given position.
     * Use this if you want to modify the tab, for example, change the title.
     *
     * @param index The child index of the tab you want to retrieve.
     * @return The view for the specified child.
     */
    public View getChildTabViewAt(int index) {
        return getChildAt(index);
    }
    public void setCurrentTab(String tabTag) {
        setCurrentTab(tabTag,true);
    }
    public Object getCurrentTab(){
        return selectedTab;
    }
    public View getTabIndicatorAt(String key) {
        return tabViews.get(key);
    }
    /**
     * Empty or unknown tags are ignored, and reselecting the current tag returns before the
     * listener, which the container relies on when it adds tabs.
     */
    public void setCurrentTab(String tabTag, boolean invokeListener) {
        if(!TextUtils.isEmpty(tabTag) && tabViews.containsKey(tabTag)){
            if(tabTag.equals(selectedTab)){return;}
            if(!TextUtils.isEmpty(selectedTab)){
                View oldTab=tabViews.get(selectedTab);
                if(oldTab!=null){
                    oldTab.setSelected(false);
                }
            }
            selectedTab=tabTag;
            View selectedTabView=tabViews.get(tabTag);
            selectedTabView.setSelected(true);
            // With false the selection changes silently, so callers reacting to a page change
            // avoid a callback loop.
            if(listenerRef!=null && invokeListener){
                OnTabChangedListener listener=listenerRef.get();
                if(listener!=null){
                    listener.onTabChanged(tabTag);
                }
            }
        }
    }

    /**
     * Tab 选项改变监听
     */
    public interface OnTabChangedListener{
        void onTabChanged(String tag);
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            // instanceof already rejects null; a view with a non-string tag makes the click throw.
            if (tag != null && tag instanceof  String) {
                String tagString = (String) view.getTag();
                setCurrentTab(tagString);
                return;
            }
            throw new RuntimeException();
        }
    };

    @Override
    public void setEnabled(boolean enabled ) {
        super.setEnabled(enabled);
        // Counts every child view, which are the indicators added through addTab.
        int c =getTabCount();
        for (int i = 0; i < c; i++) {
            getChildTabViewAt(i).setEnabled(enabled);
        }
    }

    @Override
    public void removeAllViews(){
        // Clears the selection and the tags so a removed tab is neither current nor selectable.
        super.removeAllViews();
        tabViews.clear();
        selectedTab=null;
    }
}
