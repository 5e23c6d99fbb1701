/*
 * Turns messages from the download thread into UI work on its owner. MESSAGE_UPDATE copies
 * owner.progress into the progress bar, and MESSAGE_FINISH closes the progress dialog and calls
 * installApk. Other codes are ignored.
 */
package com.pelvavik.fanscat.utils;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    static final int MESSAGE_UPDATE = 1;
    static final int MESSAGE_FINISH = 2;

    final UpdateChecker owner;

    UpdateHandler(UpdateChecker owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_UPDATE:
                // progress is read when the message is handled rather than when it was sent, so
                // the bar shows the latest value.
                owner.progressBar.setProgress(owner.progress);
                break;
            case MESSAGE_FINISH:
                //下载完成
                owner.progressDialog.dismiss();
                //安装apk
                owner.installApk();
                break;
            default:
                break;
        }
    }
}
