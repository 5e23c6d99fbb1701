package com.pelvavik.fanscat.wheel.view;

/**
 * Told each time a wheel's current item changes, by dragging or by setCurrentItem.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
