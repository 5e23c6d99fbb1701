/*
 * A vertical picker that draws adapter rows around currentItem and turns vertical drags into
 * changes of that item. Touch moves build up scrollOffset. Each time the offset passes half a row,
 * setCurrentItem steps one row and the remainder is kept, so the rows shift smoothly while
 * listeners hear every step. onMeasure sizes the view from the widest row text and visibleItems
 * rows. onDraw paints up to visibleItems / 2 + 1 rows on each side of the current one, plus two
 * divider lines framing it.
 */
package com.pelvavik.fanscat.wheel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvavik.fanscat.wheel.adapters.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the current row sits in the middle between two lines, and dragging moves
 * the rows by whole steps, snapping to the nearest row when the finger lifts.
 */
public class WheelView extends View {
    private WheelAdapter adapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private Paint textPaint;
    private Paint currentPaint;
    private Paint linePaint;
    private int itemHeight;
    /** Distance the rows are dragged past the current one, in pixels (positive is upwards). */
    private float scrollOffset;
    private float lastTouchY;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Text is 18 scaled pixels and each row is twice that height. At a scaled density of 2,
        // for example, the text is 36 px and the rows are 72 px.
        float textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xff999999);
        // Copying textPaint carries over the size and centre alignment, so the two paints differ
        // only in colour and boldness.
        currentPaint = new Paint(textPaint);
        currentPaint.setColor(0xff333333);
        currentPaint.setFakeBoldText(true);
        linePaint = new Paint();
        linePaint.setColor(0xffdddddd);
        // The divider stroke is one density-independent pixel wide.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        itemHeight = (int) (textSize * 2);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * The current item is kept even when it lies beyond the new rows; setCurrentItem moves it.
     */
    public void setViewAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // The drag remainder is dropped even when the index doesn't change. Listeners are called
        // in the order they were added, and only when the index differs.
        scrollOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            textWidth = Math.max(textWidth, currentPaint.measureText(adapter.getItemText(i).toString()));
        }
        // One row height is added to the widest text as horizontal margin. For example, 80 px of
        // text with 72 px rows and no padding measures 152 px, and resolveSize then lets an exact
        // or tighter parent limit win.
        int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        // One extra row is drawn on each side so that a row sliding in during a drag is already
        // painted; with 5 visible items, i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        // Ascent is negative, so half of minus (ascent + descent) moves the baseline down until
        // the text's vertical middle sits on y.
        float baseline = -(currentPaint.ascent() + currentPaint.descent()) / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= getItemsCount()) {
                continue;
            }
            // A positive offset moves every row up, which matches a finger dragged upward.
            float y = centerY + i * itemHeight - scrollOffset;
            Paint paint = (i == 0) ? currentPaint : textPaint;
            canvas.drawText(adapter.getItemText(index).toString(), centerX, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel falls back to View's handling and leaves its drag state
        // untouched.
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = event.getY();
            if (getParent() != null) {
                // Keeps a scrolling parent from taking over the vertical drag once it starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Moving the finger up makes lastTouchY - y positive, so the offset grows.
            scrollOffset += lastTouchY - event.getY();
            lastTouchY = event.getY();
            // Each half row dragged past the middle makes the next row the current one.
            while (scrollOffset >= itemHeight / 2f && currentItem < getItemsCount() - 1) {
                // With 72 px rows, an offset of 40 passes 36, so the item advances and the offset
                // becomes -32. The new current row is then drawn 32 px below the middle and keeps
                // following the finger.
                float offset = scrollOffset - itemHeight;
                setCurrentItem(currentItem + 1);
                // Restored after setCurrentItem, which zeroes the offset.
                scrollOffset = offset;
            }
            while (scrollOffset <= -itemHeight / 2f && currentItem > 0) {
                float offset = scrollOffset + itemHeight;
                setCurrentItem(currentItem - 1);
                scrollOffset = offset;
            }
            // At the first or last row, a drag further outward is held at zero, so the end rows
            // never slide past the middle.
            if ((currentItem <= 0 && scrollOffset < 0)
                    || (currentItem >= getItemsCount() - 1 && scrollOffset > 0)) {
                scrollOffset = 0;
            }
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The current row is always the one nearest the middle, so snapping only drops the
            // remaining offset.
            scrollOffset = 0;
            invalidate();
            break;
        }
        // Returning true, including for ACTION_DOWN, keeps the later move and up events coming to
        // this view.
        return true;
    }
}
