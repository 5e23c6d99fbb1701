/*
 * Runs on a worker thread and uploads a local image file through ImageUploadUtils.uploadFile,
 * passing along the activity, the upload type and the compress flag. An empty path or a file that
 * does not exist does nothing. Exceptions are printed and swallowed, so no failure reaches whoever
 * started the task.
 */
package com.pelvavik.fanscat.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.pelvavik.fanscat.data.DataManager;

import java.io.File;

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
                    // The upload goes to the API host's /image/upload (request 16's path), and
                    // uploadType and compress are passed through unchanged.
                    ImageUploadUtils.uploadFile(this.activity, file, DataManager.getInstance().getBaseUrl() + "/image/upload", this.uploadType, this.compress);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
