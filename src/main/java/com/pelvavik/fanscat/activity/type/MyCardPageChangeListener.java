/*
 * Pager listener that keeps the activity's currentPosition in step with the selected page and
 * redraws the card views; scroll and scroll-state events do nothing.
 */
package com.pelvavik.fanscat.activity.type;

import android.support.v4.view.ViewPager;

class MyCardPageChangeListener implements ViewPager.OnPageChangeListener {
    final MyCardActivity activity;

    MyCardPageChangeListener(MyCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPosition = position;
        activity.refreshCardViews();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
