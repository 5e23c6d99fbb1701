package com.pelvavik.fanscat.wheel.adapters;

/**
 * The rows a WheelView shows.
 */
public interface WheelAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
