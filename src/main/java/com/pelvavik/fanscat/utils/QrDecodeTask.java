/*
 * Runs on a background thread: it decodes the QR code in filePath with decodeQrCode and posts the
 * result, which may be null, together with this task to QrResultPoster on the activity's UI
 * thread. An empty path posts nothing, so no outcome event is sent. type holds the chan value that
 * decodeQrAsync received.
 */
package com.pelvavik.fanscat.utils;

import android.app.Activity;
import android.text.TextUtils;

final class QrDecodeTask implements Runnable {
    final Activity activity;
    final String filePath;
    final int flag;
    final int type;

    QrDecodeTask(String path, Activity act, int srcType, int flag) {
        this.filePath = path;
        this.activity = act;
        this.type = srcType;
        this.flag = flag;
    }

    public void run() {
        try {
            if (!TextUtils.isEmpty(this.filePath)) {
            	String qrCode = QrCodeUtils.decodeQrCode(this.filePath);
                this.activity.runOnUiThread(new QrResultPoster(this, qrCode));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
