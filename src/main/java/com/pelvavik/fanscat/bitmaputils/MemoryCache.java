/*
 * Holds decoded bitmaps in an LruCache whose capacity counts bytes, because sizeOf reports each
 * bitmap's byte size.
 */
package com.pelvavik.fanscat.bitmaputils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

/**
 * 内存缓存，按图片占用的字节数计算大小
 */
class MemoryCache extends LruCache<String, Bitmap> {
    final ImageCache imageCache;

    MemoryCache(ImageCache imageCache, int cacheSize) {
        super(cacheSize);
        this.imageCache = imageCache;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return getBitmapSize(bitmap);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private int getBitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        } else {
            // Without getByteCount, bytes per row times rows gives the total; for example, 100
            // rows of 400 bytes is 40000.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    }
}
