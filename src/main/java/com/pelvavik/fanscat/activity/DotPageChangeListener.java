/*
 * Keeps an advert pager's indicator dots and the activity's advert handler in step with the pager.
 * Selecting a page sends message 4 to the handler with the position as its first argument, and
 * stores that index in advertIndex. Starting a drag sends message 2. Returning to idle schedules
 * message 1 after 3000 ms.
 */
package com.pelvavik.fanscat.activity;

import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelvavik.fanscat.R;

class DotPageChangeListener implements ViewPager.OnPageChangeListener {
	final MainActivity activity;

	DotPageChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		activity.advertHandler.sendMessage(Message.obtain(activity.advertHandler,4,position,0));
		activity.advertIndex =position;
		// Dots are shown only when there is more than one advert. Page position must have a dot at
		// the same child index.
		if(activity.advertViews.size()>1){
			activity.dotLayout.setVisibility(View.VISIBLE);
			// Every dot is reset to gray first, so the previously selected dot loses its green and
			// only the current one is green.
			for(int j=0;j<activity.dotLayout.getChildCount();j++){
				activity.dotLayout.getChildAt(j).setBackgroundResource(R.drawable.bg_shape_dot_gray);
			}
			activity.dotLayout.getChildAt(activity.advertIndex).setBackgroundResource(R.drawable.bg_shape_dot_green);
		}else{
            activity.dotLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_DRAGGING://滑动
			activity.advertHandler.sendEmptyMessage(2);
			break;
		case ViewPager.SCROLL_STATE_IDLE://空闲
			activity.advertHandler.sendEmptyMessageDelayed(1, 3000);
			break;
		default:
			break;
		}

	}

}
