package com.pelvavik.fanscat.bitmaputils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.StatFs;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * DiskCache
 * <p/>
 * 缓存大小管理，磁盘文件操作，文件的存储和读取等
 */
public class DiskCache {
    /**
     * Access-ordered, so iteration starts at the least recently used key, which trimToLimit evicts
     * first. put, getBitmap, contains and clear also lock on this map.
     */
    private final Map<String, String> entries = Collections.synchronizedMap(new LinkedHashMap<String, String>(32, 0.75f, true));
    private final File cacheDir;
    private long maxSize = 10 * 1024 * 1024L;// 10m
    private final int maxFileCount = 100;
    private int fileCount = 0;
    private int totalSize = 0;

    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int compressQuality = 70;
    private final static FilenameFilter cacheFilter = new CacheFileFilter();

    private DiskCache(File cacheDir, long maxSize) {
        this.cacheDir = cacheDir;
        this.maxSize = maxSize;
    }

    /**
     * mkdir creates only the last path level. Null is returned unless the path is a writable
     * directory with usable space above maxSize, so callers must handle null.
     */
    public static DiskCache open(Context context, File cacheDir, long maxSize) {
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        if (cacheDir.isDirectory() && cacheDir.canWrite()
                && getFreeSpace(cacheDir) > maxSize) {
            return new DiskCache(cacheDir, maxSize);
        }
        return null;
    }

    @SuppressLint("NewApi")
    public static long getFreeSpace(File path) {
        long size;
        // getUsableSpace exists from API 9. Older versions multiply available blocks by block
        // size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            size = path.getUsableSpace();
        } else {
            StatFs stats = new StatFs(path.getPath());
            long blockSize = stats.getBlockSize();
            long availableBlocks = stats.getAvailableBlocks();
            size = availableBlocks * blockSize;
        }
        return size;
    }

    /**
     * A key already tracked is never rewritten, so a new bitmap under the same key keeps the old
     * file. A failed write leaves entries and counters unchanged and deletes the partial file.
     */
    public void put(String key, Bitmap data) {
        synchronized (entries) {
            // If an entry with this key doesn't already exist, write the new
            // entry.
            if (entries.get(key) == null) {
                String path = buildFilePath(cacheDir, key);
                try {
                    boolean saved = writeBitmap(data, path);
                    if (saved) {
                        addEntry(key, path);
                        trimToLimit();
                    } else {
                        new File(path).delete();
                    }

                } catch (IOException e) {
                    // 缓存不管用，删掉写了一半的文件
                    new File(path).delete();
                }
            }
        }
    }

    private void addEntry(String key, String path) {
        entries.put(key, path);
        fileCount = entries.size();
        totalSize += new File(path).length();
    }

    /**
     * Evicts least recently used entries, at most four per call, so one put can leave the cache
     * above its limits until later puts.
     */
    private void trimToLimit() {
        int evictedCount = 0;
        while ((fileCount > this.maxFileCount || totalSize > this.maxSize)
                && evictedCount < 4) {
            Map.Entry<String, String> toEvict = entries.entrySet().iterator().next();
            File file = new File(toEvict.getValue());
            long fileSize = file.length();
            entries.remove(toEvict.getKey());
            file.delete();
            fileCount = entries.size();
            totalSize -= fileSize;
            evictedCount++;
        }
    }

    /**
     * A key not tracked whose file exists on disk is adopted into entries and decoded at full
     * size, ignoring sizeType.
     */
    public Bitmap getBitmap(String key, int sizeType) {
        Bitmap bitmap = null;
        synchronized (entries) {
            String path = entries.get(key);
            if (path != null) {
                try {
                    // First decode with inJustDecodeBounds=true to check
                    // dimensions
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    // Calculate inSampleSize
                    options.inSampleSize = ImageResizer.calculateInSampleSize(options, sizeType);
                    // Decode bitmap with inSampleSize set
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(path, options);
                } catch (OutOfMemoryError e) {
                    bitmap = null;
                    e.printStackTrace();
                }
            } else {
                String filePath = buildFilePath(cacheDir, key);
                File cacheFile = new File(filePath);
                if (cacheFile.exists()) {
                    addEntry(key, filePath);
                    bitmap = BitmapFactory.decodeFile(filePath);
                }
            }
        }

        return bitmap;
    }

    /**
     * Also adopts an untracked file found on disk, so after a true result getBitmap finds the key
     * in entries.
     */
    public boolean contains(String key) {
        synchronized (entries) {
            boolean containsKey = entries.containsKey(key);
            if (!containsKey) {
                String filePath = buildFilePath(cacheDir, key);
                File cacheFile = new File(filePath);
                if (cacheFile.exists()) {
                    addEntry(key, filePath);
                    containsKey = true;
                }
            }

            return containsKey;
        }
    }

    /**
     * 删除缓存目录下的缓存文件
     */
    public void clear() {
        // Deletes only files with the cache prefix, and forgets their entries and sizes.
        synchronized (entries) {
            deleteCacheFiles(cacheDir);
            entries.clear();
            fileCount = 0;
            totalSize = 0;
        }
    }

    /**
     * 删除缓存目录下以缓存前缀命名的文件
     *
     * @param cacheDir 缓存路径
     */
    private static void deleteCacheFiles(File cacheDir) {
        File[] files = cacheDir.listFiles(cacheFilter);
        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
    }

    /**
     * 修剪磁盘缓存目录文件列表：从最新的文件开始累计大小，超过最大尺寸后删除更旧的文件。
     *
     * @param context      上下文
     * @param uniqueName   缓存目录名称
     * @param maxCacheSize 最大的大小字节
     */
    public void trimFiles(Context context, String uniqueName, long maxCacheSize) {
        // Sorted oldest first and walked from the end, so the newest files are counted first. Once
        // the running total passes maxCacheSize, that file and every older one is deleted.
        final File cacheDir = getDiskCacheDir(context, uniqueName);
        long totalSize = 0;
        File[] cacheFiles = cacheDir.listFiles(cacheFilter);
        if (cacheFiles == null) {
            return;
        }

        Arrays.sort(cacheFiles, new FileModifiedComparator());
        for (int i = cacheFiles.length - 1; i >= 0; i--) {
            File file = cacheFiles[i];
            totalSize += file.length();
            if (totalSize > maxCacheSize) {
                file.delete();
            }
        }
    }

    /**
     * 获取缓存目录，优先使用外部缓存目录
     *
     * @param context    上下文 用来拼文件路径
     * @param uniqueName 路径目录名称
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        // Use the external cache dir if available,
        // otherwise use internal cache dir
        final File cacheDir = context.getExternalCacheDir();
        File cacheRoot = null;

        if (cacheDir == null) {
            cacheRoot = context.getCacheDir();
        } else {
            cacheRoot = cacheDir;
        }
        return new File(cacheRoot, uniqueName);
    }

    /**
     * Gives the 32-character lowercase hex MD5 of the UTF-8 key, or null if either is unavailable.
     * The padding zero keeps every byte two characters wide.
     */
    public static String hashKey(String key) {
        String cacheKey = null;
        byte[] bytes;
        try {
            bytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return cacheKey;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return cacheKey;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            if ((bytes[i] & 0xFF) < 16)
                sb.append("0");
            sb.append(Integer.toHexString(0xFF & bytes[i]));
        }
        cacheKey = sb.toString();

        return cacheKey;
    }

    /**
     * 缓存文件名拼接，以Url的hashKey为文件名
     */
    public static String buildFilePath(File parent, String key) {
        // Names start with "cache_" so CacheFileFilter matches them. A hex hash can never end in
        // "png", so ".png" is always appended.
        String result = null;
        try {
            String fileName = "cache_"
                    + URLEncoder.encode(hashKey(key).replace("*", ""), "UTF-8");
            result = parent.getAbsolutePath() + File.separator + fileName;
            if (!result.substring(result.length() - 3, result.length())
                    .equalsIgnoreCase("png")) {
                result += ".png";
            }
        } catch (UnsupportedEncodingException e) {
            result = null;
        }
        return result;
    }

    public String getFilePath(String key) {
        return buildFilePath(cacheDir, key);
    }

    /**
     * Specify the format in which bitmaps should be compressed on disk.
     *
     * @param format  The format the bitmap should be compressed to.
     * @param quality Hint to the compressor, 0-100. 0 meaning compress for
     *                small size, 100 meaning compress for max quality. Some
     *                formats, like PNG which is lossless, will ignore the
     *                quality setting
     */
    public void setCompressOptions(Bitmap.CompressFormat format, int quality) {
        compressFormat = format;
        compressQuality = quality;
    }

    /**
     * The stream is closed even when compress throws. compress's result decides whether put
     * records the entry.
     */
    private boolean writeBitmap(Bitmap bitmap, String filename)
            throws IOException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(filename),
                    8192);
            return bitmap.compress(compressFormat, compressQuality, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Used for sorting the cache files by last modified time.
     */
    private class FileModifiedComparator implements Comparator {

        @Override
        public int compare(Object a, Object b) {
            return compareModified((File) a, (File) b);
        }

        /**
         * Returns only the sign of the difference, so long time differences are never cut down to
         * int. Older files sort first.
         */
        public int compareModified(final File lhs, final File rhs) {
            final long diff = lhs.lastModified() - rhs.lastModified();
            if (diff > 0) {
                return 1;
            } else if (diff == 0) {
                return 0;
            }
            return -1;
        }

        @Override
        public boolean equals(final Object another) {
            return true;
        }

    }

}
