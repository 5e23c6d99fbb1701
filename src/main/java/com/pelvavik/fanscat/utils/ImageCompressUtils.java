package com.pelvavik.fanscat.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelvavik.fanscat.bitmaputils.ImageResizer;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks an image file before upload.
 */
class ImageCompressUtils {

    /**
     * Decodes srcPath sampled down to about 720x1024 and writes it to dstPath as a JPEG of the
     * given quality. Returns dstPath.
     */
    static String compressImage(String srcPath, String dstPath, int quality) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inSampleSize = ImageResizer.calculateInSampleSize(options, 2);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        FileOutputStream out = new FileOutputStream(dstPath);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } finally {
            out.close();
        }
        bitmap.recycle();
        return dstPath;
    }
}
