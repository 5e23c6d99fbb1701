/*
 * Adapts an array to WheelAdapter: the row count is the array length, and each row shows its
 * element's toString.
 */
package com.pelvavik.fanscat.wheel.adapters;

import android.content.Context;

/**
 * Shows items[i].toString() in row i.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes and null elements show as empty text instead of throwing.
        if (index >= 0 && index < items.length && items[index] != null) {
            return items[index].toString();
        }
        return "";
    }
}
