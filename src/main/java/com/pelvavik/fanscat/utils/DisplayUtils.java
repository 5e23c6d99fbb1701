/*
 * Reads the pixel width or height of an activity's default display, filling a fresh DisplayMetrics
 * on each call.
 */
package com.pelvavik.fanscat.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels.
 */
public class DisplayUtils {

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the object passed in, so the sizes come back in pixels, not
        // density-independent units.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
