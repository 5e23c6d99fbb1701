/*
 * Deletes a file or a directory's contents, sparing any path whose absolute path is in the list;
 * deleteFile skips null or missing files, then recurses with no list.
 */
package com.pelvavik.fanscat.stats;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * 文件删除工具类
 */

public class FileUtils {

    public static void deleteFile(Context context, File file) {
        if (file == null || !file.exists()) {
            return;
        }

        deleteFileExcept(context, file, null);
    }

    public static void deleteFileExcept(Context context, File file, List<String> list) {

        // deleteFileExcept needs a non-null file; a listed plain file falls through here,
        // listFiles returns null for it, and it survives.
        if (!file.isDirectory()
                && (null == list || !list.contains(file.getAbsolutePath()))) {
            file.delete();
            return;
        }

        File[] files = file.listFiles();

        if (files == null) {
            return;
        }

        // Only a directory that was already empty is removed itself; a non-empty one loses its
        // children but stays, even once emptied.
        if (files.length == 0
                && (null == list || !list.contains(file.getAbsolutePath()))) {
            file.delete();
            return;
        }

        for (File f : files) {
            if (f.isDirectory()) {
                deleteFileExcept(context, f, list);
            } else {
                if (null == list || !list.contains(f.getAbsolutePath())) {
                    f.delete();
                }
            }
        }
    }
}
