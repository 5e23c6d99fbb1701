/*
 * Stacks a row of tabs, an underline indicator, a divider and a ViewPager from top to bottom, and
 * keeps the selected tab and the visible page in step. Pages live in one list of TabInfo records
 * that the container and its inner adapter both read, so a page's index in that list is its pager
 * position. A tab click reaches the adapter's tab listener, which moves the pager. A page
 * selection reaches the adapter's page listener, which marks the tab without calling back and
 * forwards the tag to an optional weakly held listener. Page views stay in their records, and
 * their state is saved when the pager destroys them.
 */
package com.pelvavik.fanscat.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavik.fanscat.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  smooth tab容器
 *
 */

public class SmoothTabContainer extends RelativeLayout {
    TabPanel tabPanel;
    /**
     * Weakly held, so the caller must keep its own reference or callbacks silently stop.
     */
    WeakReference<TabPanel.OnTabChangedListener> tabListenerRef;
    private ViewPager viewPager;
    private View dividerView;
    private UnderlinePageIndicator underlineIndicator;
    private ContentViewPagerAdapter pagerAdapter;
    /**
     * Shared by reference with the adapter through setContent, so every add or remove here is what
     * the pager sees after notifyDataSetChanged.
     */
    List<TabInfo> tabInfos;

    public SmoothTabContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tabPanel=new TabPanel(context);
        underlineIndicator = new UnderlinePageIndicator(context);
        dividerView=new View(context);
        viewPager = new ViewPager(context);
        // Must come after the panel, indicator and pager exist, because the adapter's constructor
        // registers its listeners on them.
        pagerAdapter = new ContentViewPagerAdapter(tabPanel,viewPager, underlineIndicator);
        tabInfos=new ArrayList<>();
        setupViews();
    }

    public SmoothTabContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothTabContainer(Context context) {
        this(context, null,0);
    }
    private void setupViews(){
        Resources res=getResources();
        tabPanel.setBackgroundColor(Color.WHITE);
        // The fixed ids 1, 2 and 3 let each later child be placed BELOW the one before it,
        // chaining the panel, indicator, divider and pager.
        tabPanel.setId(1);
        int height=res.getDimensionPixelSize(R.dimen.sub_tab_indicator_height);
        LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,height);
        addView(tabPanel,params);

        underlineIndicator.setBackgroundColor(Color.WHITE);
        underlineIndicator.setId(2);
        underlineIndicator.setLineWidthPercent(0.6f);
        height=res.getDimensionPixelSize(R.dimen.tab_underline_page_indicator_height);
        params=new LayoutParams(LayoutParams.MATCH_PARENT,height);
        params.addRule(BELOW,1);
        addView(underlineIndicator,params);

        dividerView.setBackgroundColor(Color.parseColor("#efefef"));
        dividerView.setId(3);
        height=res.getDimensionPixelSize(R.dimen.tab_divider_page_height);
        params=new LayoutParams(LayoutParams.MATCH_PARENT,height);
        params.addRule(BELOW,2);
        addView(dividerView,params);

        params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        params.addRule(BELOW,3);
        addView(viewPager,params);

        pagerAdapter.setContent(tabInfos);
        viewPager.setAdapter(pagerAdapter);
        underlineIndicator.setViewPager(viewPager);
        underlineIndicator.setFades(false);
    }

    /**
     * Linear scan that returns the first record whose tag matches; a null or empty tag, or no
     * match, gives null.
     */
    final TabInfo findTabInfo(String tag){
        if(!TextUtils.isEmpty(tag)){
            for(TabInfo info:tabInfos){
                if(tag.equals(info.tag)){
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * 添加Tab显示页
     * @param titleId Tab标题id
     * @param id Tab的唯一id
     * @param view Tab内容页
     *
     */
    public void addTabPage(int titleId,String id,View view){
        // A null view, an empty id or an id already present is ignored without any error.
        if(view!=null && !TextUtils.isEmpty(id) && findTabInfo(id)==null){
            TabInfo info=new TabInfo();
            info.tag=id;
            info.view=view;
            tabInfos.add(info);
            tabPanel.addTab(createTabIndicator(LayoutInflater.from(getContext()),titleId), id);
            // The panel ignores a tag it has already selected, so only the first tab's add selects.
            tabPanel.setCurrentTab(tabInfos.get(0).tag);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inflating with a null root leaves the view without layout params, so TabPanel.addTab gives
     * it a zero-width, weight-1 slot.
     */
    private TextView createTabIndicator(LayoutInflater inflate,int titleId){
        TextView tab= (TextView) inflate.inflate(R.layout.sub_tab_indicator,null);
        tab.setText(titleId);
        return tab;
    }

    /**
     * 移除子Tab页
     * @param id
     */
    public void removeTabPage(String id){
        if(!TextUtils.isEmpty(id)){
            TabInfo info=findTabInfo(id);
            if(info!=null){
                // The tab leaves the panel, which clears its selection if it was current, and the
                // list before the adapter is notified, so getItemPosition then reports the removed
                // view as gone.
                tabPanel.removeTab(id);
                tabInfos.remove(info);
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 通过tab id 改变当前显示的tab页
     * @param id
     */
    public void setCurrentTabByTag(String id){
        if(!TextUtils.isEmpty(id)){
            TabInfo info=findTabInfo(id);
            // An unknown tag makes indexOf(null) return -1, which is clamped to 0 so the first
            // page is shown.
            int position=tabInfos.indexOf(info);
            if(position<0)position=0;
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Replaces any earlier listener.
     */
    public void registerTabChangedListener(TabPanel.OnTabChangedListener listener){
        tabListenerRef=new WeakReference<>(listener);
    }
    static class TabInfo{
        String tag;
        View view;
        /**
         * Null until the pager first destroys this page.
         */
        SparseArray<Parcelable> viewState;
    }
    class ContentViewPagerAdapter extends PagerAdapter {
        private List<TabInfo> tabs;
        ViewPager viewPager;
        private TabPanel tabPanel;
        /**
         * Moves the pager to the clicked tab's page only when it differs from the current item, so
         * a page change that already selected the tab is not repeated.
         */
        private TabPanel.OnTabChangedListener tabChangeListener=new TabPanel.OnTabChangedListener() {
            @Override
            public void onTabChanged(String tabID) {
                int current=viewPager.getCurrentItem();
                TabInfo info=findTabInfo(tabID);
                int index=tabInfos.indexOf(info);
                if(index!=current){
                    viewPager.setCurrentItem(index);
                }
            }
        };
        private ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                TabInfo info=tabInfos.get(position);
                // Passes false so the panel does not call tabChangeListener back, which would loop
                // between tab and pager.
                SmoothTabContainer.this.tabPanel.setCurrentTab(info.tag, false);
                if(tabListenerRef!=null){
                    TabPanel.OnTabChangedListener listener=tabListenerRef.get();
                    if(listener!=null){
                        listener.onTabChanged(info.tag);
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        public ContentViewPagerAdapter(TabPanel tabPanel, ViewPager viewPager, UnderlinePageIndicator underlineIndicator) {
            this.tabPanel=tabPanel;
            this.viewPager=viewPager;
            SmoothTabContainer.this.underlineIndicator=underlineIndicator;
            // The adapter's field keeps this listener strongly reachable, so the panel's weak
            // reference to it stays valid while the adapter lives.
            this.tabPanel.registerOnTabChangedListener(tabChangeListener);
            underlineIndicator.setOnPageChangeListener(pageChangeListener);
        }

        public void setContent(List<TabInfo> tabs){
            this.tabs=tabs;
        }


        @Override
        public int getCount() {
            // Gives 0 before setContent has been called.
            return tabs==null?0:tabs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The page key is the view itself, since instantiateItem returns info.view.
            return view==o;
        }

        /**
         * Tells the pager where each page now is, so a removed tab's page is destroyed.
         */
        @Override
        public int getItemPosition(Object object) {
            // Example: with tabs A, B, C, removing A makes B's view report 0 and A's view report
            // POSITION_NONE.
            for(int i=0;i<tabs.size();i++){
                if(tabs.get(i).view==object){
                    return i;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // After removeTabPage the position can be stale, so the page is found by its view; a
            // removed tab's view is only detached.
            int index=getItemPosition(object);
            if(index!=POSITION_NONE){
                TabInfo info=tabs.get(index);
                // Created lazily on the first destroy of this page.
                if(info.viewState==null){
                    info.viewState=new SparseArray<Parcelable>();
                }
                info.view.saveHierarchyState(info.viewState);
            }
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TabInfo info=tabs.get(position);
            container.addView(info.view);
            // State is restored after the view is re-attached, giving the page back what
            // destroyItem saved.
            if(info.viewState!=null){
                info.view.restoreHierarchyState(info.viewState);
            }
            return info.view;
        }
    }
}
