/*
 * Draws a filled bar that follows a ViewPager's scroll by registering itself as the pager's
 * page-change listener and passing every event on to an optional second listener. onPageScrolled
 * records the page and fractional offset, and onDraw turns these into the bar's edges. With fading
 * on, a delayed runnable steps the paint alpha down once the pager settles, and any new scroll
 * puts the bar back at full opacity.
 */
package com.pelvavik.fanscat.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Draws a line under the current page of a ViewPager, moving with the page scroll. The pager's
 * page changes are passed on to the listener set with setOnPageChangeListener.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineWidthPercent = 1f;
    private boolean fades = true;
    private int currentPage;
    private float positionOffset;
    private int scrollState;

    private final Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!fades) {
                return;
            }
            // Each step takes 0x20 off the alpha, so from 0xff the alpha reaches 0 after eight
            // steps: seven give 0x1f, and the eighth clamps at 0.
            int alpha = Math.max(paint.getAlpha() - 0x20, 0);
            paint.setAlpha(alpha);
            invalidate();
            // The runnable reposts itself every 30 ms only while the bar is still partly visible,
            // so the chain stops by itself at 0.
            if (alpha > 0) {
                postDelayed(this, 30);
            }
        }
    };

    public UnderlinePageIndicator(Context context) {
        super(context);
        paint.setColor(0xff00af4d);
    }

    /**
     * The line's share of one page's width, centred under the page.
     */
    public void setLineWidthPercent(float lineWidthPercent) {
        this.lineWidthPercent = lineWidthPercent;
        invalidate();
    }

    /**
     * With fades on, the line fades out once the pager comes to rest.
     */
    public void setFades(boolean fades) {
        this.fades = fades;
        removeCallbacks(fadeRunnable);
        paint.setAlpha(0xff);
        // The fade is only restarted while the pager is at rest; during a scroll,
        // onPageScrollStateChanged schedules it once the pager stops.
        if (fades && scrollState == ViewPager.SCROLL_STATE_IDLE) {
            postDelayed(fadeRunnable, 300);
        }
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The pager holds a single listener set this way, so callers that need page events
        // register on this view and get them forwarded.
        viewPager.setOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // With width 300, no padding, 3 pages, page 1 at offset 0.5 and lineWidthPercent 0.5:
        // pageWidth is 100, left = 150 + 25 = 175 and right = 225. The bar is centred halfway
        // between pages 1 and 2.
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset)
                + pageWidth * (1 - lineWidthPercent) / 2;
        float right = left + pageWidth * lineWidthPercent;
        canvas.drawRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        this.positionOffset = positionOffset;
        if (fades) {
            removeCallbacks(fadeRunnable);
            paint.setAlpha(0xff);
        }
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // During a drag or settle, onPageScrolled already tracks the position, so only a selection
        // that arrives while the pager is idle moves the bar here.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            positionOffset = 0;
            invalidate();
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (fades && state == ViewPager.SCROLL_STATE_IDLE) {
            postDelayed(fadeRunnable, 300);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
