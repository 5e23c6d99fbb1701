/*
 * Only shows a short toast saying the QR code could not be saved. It does not touch any progress
 * dialog.
 */
package com.pelvavik.fanscat.activity.type;

import android.widget.Toast;

class SaveQrFailedToast implements Runnable {
    final AddFansByEachOtherActivity activity;

    SaveQrFailedToast(AddFansByEachOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, "保存二维码失败", Toast.LENGTH_SHORT).show();
    }
}
