/*
 * Resolves a Uri to a filesystem path. A file Uri gives its path part directly, and a content Uri
 * is queried for the MediaStore DATA column of its first row. Any other scheme, a null cursor or
 * an empty result yields null.
 */
package com.pelvavik.fanscat.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a file:// or content:// Uri into a file path.
 */
public class UriPathUtils {

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                } finally {
                    // The cursor is closed even when the first row's value is returned from inside
                    // the try.
                    cursor.close();
                }
            }
        }
        return null;
    }
}
