package com.pelvavik.fanscat.utils;

import com.pelvavik.fanscat.data.DataManager;

/**
 * Downloads and saves one image on a background thread, then notifies DataManager.
 */
final class DownloadTask implements Runnable {
    final String fileName;
    final int srcType;
    final int cardType;
    final String url;

    DownloadTask(String url, String fileName, int srcType, int cardType) {
        this.url = url;
        this.fileName = fileName;
        this.srcType = srcType;
        this.cardType = cardType;
    }

    public void run() {
        try {
            // downloadBitmap reports failure by returning null, not by throwing, so a null path is
            // reported as a failure too.
            if (QrCodeUtils.downloadBitmap(this.url, this.fileName) != null) {
                DataManager.getInstance().notifyEvent97(this.srcType, this.cardType);
            } else {
                DataManager.getInstance().notifyEvent98(this.srcType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DataManager.getInstance().notifyEvent98(this.srcType);
        }
    }
}
