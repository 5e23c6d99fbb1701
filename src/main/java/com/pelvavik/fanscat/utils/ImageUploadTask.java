package com.pelvavik.fanscat.utils;

import android.app.Activity;
import android.text.TextUtils;

import java.io.File;

/**
 * Uploads one local image when run. It does nothing if the path is empty or the file does not
 * exist, and any exception is only printed.
 */
final class ImageUploadTask implements Runnable {
    final Activity activity;
    final boolean compress;
    final String filePath;
    final int uploadType;

    ImageUploadTask(String path, Activity act, int type, boolean compress) {
        this.filePath = path;
        this.activity = act;
        this.uploadType = type;
        this.compress = compress;
    }

    public void run() {
        try {
            if (!TextUtils.isEmpty(this.filePath)) {
                File file = new File(this.filePath);
                if (file.exists()) {
                    // The upload endpoint is fixed here, and uploadType and compress are passed
                    // through unchanged.
                    ImageUploadUtils.uploadImage(this.activity, file, "http://api.service.example/image/upload", this.uploadType, this.compress);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
