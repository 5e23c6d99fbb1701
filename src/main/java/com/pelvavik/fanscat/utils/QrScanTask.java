/*
 * Downloads an image, decodes its QR code and converts it with toMqqScheme. It reports
 * notifyEvent101 with the scheme URL, or notifyEvent102 when there is no code or the code is not a
 * QQ group link. When the download fails, nothing is reported and there is no file to delete.
 */
package com.pelvavik.fanscat.utils;

import android.text.TextUtils;

import com.pelvavik.fanscat.data.DataManager;

import java.io.File;

final class QrScanTask implements Runnable {
    final String fileName;
    final int mark;
    final String url;

    QrScanTask(String url, String fileName, int mark) {
        this.url = url;
        this.fileName = fileName;
        this.mark = mark;
    }

    public void run() {
        try {
            String path = QrCodeUtils.downloadBitmap(this.url, this.fileName);
            if (!TextUtils.isEmpty(path)) {
                String qrCode = QrCodeUtils.decodeQrCode(path);
                String finalCode = QrCodeUtils.toMqqScheme(qrCode);
                if (TextUtils.isEmpty(finalCode)) {
                    DataManager.getInstance().notifyEvent102(this.mark);
                } else {
                    DataManager.getInstance().notifyEvent101(finalCode, this.mark);
                }
                // The downloaded image is only needed for decoding, so it is removed once the
                // result has been reported.
                new File(path).delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
