/*
 * Runs on the UI thread and sends exactly one DataManager event for a decode result. notifyEvent99
 * carries the file path and text when the code matches the task's type. notifyEvent100 with 2
 * means a recognised code of the other kind. notifyEvent100 with 1 means empty or unrecognised
 * text.
 */
package com.pelvavik.fanscat.utils;

import android.text.TextUtils;

import com.pelvavik.fanscat.data.DataManager;
import com.pelvavik.fanscat.model.KeyValue;

class QrResultPoster implements Runnable {
    final String result;
    final QrDecodeTask task;

    QrResultPoster(QrDecodeTask task, String result) {
        this.task = task;
        this.result = result;
    }

    public void run() {
        if (TextUtils.isEmpty(this.result)) {
            DataManager.getInstance().notifyEvent100(1, this.task.flag);
            return;
        }
        // The WeChat test runs first, so text that contains both markers counts as WeChat. For
        // example, "weixin.qq.com" text with type 2 reports notifyEvent100(2, flag).
        if (this.result.contains("weixin.qq.com")) {
            if (this.task.type == 1) {
                DataManager.getInstance().notifyEvent99(new KeyValue(this.task.filePath, this.result), this.task.flag);
                return;
            }
            DataManager.getInstance().notifyEvent100(2, this.task.flag);
        } else if (this.result.contains("qm.qq")) {
            if (this.task.type == 2) {
                DataManager.getInstance().notifyEvent99(new KeyValue(this.task.filePath, this.result), this.task.flag);
                return;
            }
            DataManager.getInstance().notifyEvent100(2, this.task.flag);
        } else {
            DataManager.getInstance().notifyEvent100(1, this.task.flag);
        }
    }
}
