/*
 * Shows a list of prebuilt views as ViewPager pages, adding each view to the pager when its page
 * is created and removing it when destroyed; setViews swaps the list.
 */
package com.pelvavik.fanscat.adapter.type;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<View> views;

    public ImagePagerAdapter(ArrayList<View> list) {
        this.views = list;
    }

    public void setViews(ArrayList<View> views) {
        this.views = views;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return views!=null ? views.size():0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page is keyed by its own view, because instantiateItem returns the view it added.
        return view == o;
    }

    @Override
    public Object instantiateItem(View view, int position) {
        ViewPager viewPager = (ViewPager) view;
        viewPager.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager)view).removeView(views.get(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a list from
        // setViews appears.
        return POSITION_NONE;
    }
}
