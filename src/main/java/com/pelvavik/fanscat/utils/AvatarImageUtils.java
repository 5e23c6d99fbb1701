/*
 * Static helpers that work with two fixed image files under external storage. Every caller shares
 * these files, so each capture or crop overwrites the last one. openCamera and startCrop create
 * the folder before they launch their activity.
 */
package com.pelvavik.fanscat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * Takes a photo with the camera and crops a picked or taken image to a square. The camera writes
 * capturePath (result 193) and the crop writes cropPath (result Crop.REQUEST_CROP).
 */
public class AvatarImageUtils {
    /**
     * The path is built once, when the class loads.
     */
    private static final String IMAGE_DIR = Environment.getExternalStorageDirectory().getPath() + "/fanscat/images/";
    public static String capturePath = IMAGE_DIR + "capture.jpg";
    public static String cropPath = IMAGE_DIR + "crop.jpg";
    private static boolean cropping;

    public static void openCamera(Activity activity) {
        File file = new File(capturePath);
        // mkdirs returns false when the folder already exists; the result is not checked either
        // way.
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, 193);
    }

    public static void startCrop(Activity activity, Uri source) {
        File file = new File(cropPath);
        file.getParentFile().mkdirs();
        // The flag is raised before the crop activity starts, and setCropping is the only way to
        // clear it.
        cropping = true;
        Crop.of(source, Uri.fromFile(file)).asSquare().start(activity);
    }

    public static void startCropFromGallery(Activity activity, Uri source) {
        startCrop(activity, source);
    }

    public static void setCropping(boolean value) {
        cropping = value;
    }

    public static Bitmap loadBitmap(Context context, String path) {
        // Decodes at full size and returns null if the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }
}
