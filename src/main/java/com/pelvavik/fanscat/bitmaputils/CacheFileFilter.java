/*
 * Accepts only file names that start with the cache prefix, so listing and clearing the cache
 * folder leave other files alone.
 */
package com.pelvavik.fanscat.bitmaputils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 缓存文件过滤器
 *
 */
final class CacheFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith("cache_");
    }
}
