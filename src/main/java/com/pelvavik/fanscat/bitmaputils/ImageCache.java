/*
 * Pairs an in-memory LRU cache, sized in bytes, with a disk cache kept in a named folder under the
 * external cache directory, or the internal one when external is absent. The constructor builds
 * default ImageCacheParams and sets up each enabled layer. A layer that is disabled or fails to
 * open stays null, and every method then skips it. addBitmap writes to both layers, while reads
 * are split: getFromMemory reads the memory layer and getFromDisk reads the disk layer, which can
 * return a downsampled bitmap.
 */
package com.pelvavik.fanscat.bitmaputils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.io.File;

/**
 * ImageCache
 *
 *	管理内存缓存和磁盘缓存
 *
 */
public class ImageCache {
    private final static Bitmap.CompressFormat defaultCompressFormat = Bitmap.CompressFormat.PNG;

    private DiskCache diskCache;
    private LruCache<String, Bitmap> memoryCache;


    public ImageCache(Context context, String uniqueName) {
        ImageCacheParams params = new ImageCacheParams(uniqueName);
        initCaches(context, params);

    }

    private void initCaches(Context context, ImageCacheParams cacheParams) {
        final File diskCacheDir = DiskCache.getDiskCacheDir(context, cacheParams.uniqueName);
        // 初始化硬盘缓存
        if (cacheParams.diskCacheEnabled) {
            // open returns null when the folder is not a writable directory or its free space is
            // not above diskCacheSize, which is 20MB by default; disk caching is then off for this
            // instance.
            diskCache = DiskCache.open(context, diskCacheDir,
                    cacheParams.diskCacheSize);
            if (diskCache != null) {
                diskCache.setCompressOptions(cacheParams.compressFormat,
                        cacheParams.quality);
                if (cacheParams.clearDiskOnInit) {
                    diskCache.clear();
                }
                // Runs on every init and keeps the newest files up to diskCacheSize. For example,
                // with files of 8, 8 and 8 MB listed newest first, the running totals are 8, 16
                // and 24, so only the oldest file is deleted.
                diskCache.trimFiles(context, cacheParams.uniqueName, cacheParams.diskCacheSize);
            }
        }

        // 初始化内存缓存
        if (cacheParams.memoryCacheEnabled) {
            // The limit is in bytes because MemoryCache.sizeOf counts bitmap bytes, so 8MB holds,
            // for example, eight 1MB bitmaps.
            memoryCache = new MemoryCache(this, cacheParams.memCacheSize);
        }
    }

    /**
     * 添加并缓存图片到内存和硬盘
     *
     * @param key    图片的唯一标识
     * @param bitmap 要缓存的图片
     */
    public void addBitmap(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        // The memory copy is stored only when the key is absent, so an existing entry is never
        // replaced by a newer bitmap.
        if (memoryCache != null && memoryCache.get(key) == null) {
            memoryCache.put(key, bitmap);
        }
        // contains can register a file left on disk from an earlier run, so the bitmap is not
        // written again.
        if (diskCache != null && !diskCache.contains(key)) {
            diskCache.put(key, bitmap);
        }
    }

    /**
     * @param key 图片的唯一标识
     * @return 内存中的图片，找不到时为null
     */
    public Bitmap getFromMemory(String key) {
        if (memoryCache != null) {
            final Bitmap memBitmap = memoryCache.get(key);
            if (memBitmap != null) {
                return memBitmap;
            }
        }

        return null;
    }

    /**
     * 根据key以及尺寸类型从硬盘获取图片的缓存。
     *
     * @param key url
     * @return 硬盘中的图片，找不到时为null
     */
    public Bitmap getFromDisk(String key, int sizeType) {
        Bitmap bitmap = null;
        if (diskCache != null) {
            // sizeType picks the downsampling: 0 keeps full size, 1 caps at 480x800 and 2 caps at
            // 720x1024.
            bitmap = diskCache.getBitmap(key, sizeType);
        }
        return bitmap;

    }

    /**
     * 保存 内存缓存和磁盘缓存的大小，压缩格式 等等
     */
    public static class ImageCacheParams {
        public int memCacheSize = 1024 * 1024 * 8; // 8MB
        public int diskCacheSize = 1024 * 1024 * 20; // 20MB
        public Bitmap.CompressFormat compressFormat = defaultCompressFormat;
        public int quality = 70;
        public boolean memoryCacheEnabled = true;
        public boolean diskCacheEnabled = true;
        public boolean clearDiskOnInit = false;
        public String uniqueName;

        /**
         * 构造器，在构造器中传入缓存名称
         *
         * @param uniqueName 缓存名称
         */
        public ImageCacheParams(String uniqueName) {
            this.uniqueName = uniqueName;
        }

    }

}
