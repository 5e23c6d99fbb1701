/*
 * Closes the progress dialog and then shows a short toast saying the QR code is invalid and cannot
 * be added.
 */
package com.pelvavik.fanscat.activity.type;

import android.widget.Toast;

import com.pelvavik.fanscat.utils.DialogUtils;

class InvalidQrToast implements Runnable {
    final AddFansByEachOtherActivity activity;

    InvalidQrToast(AddFansByEachOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DialogUtils.dismissProgressDialog();
        Toast.makeText(this.activity, "无效的二维码，无法添加", Toast.LENGTH_SHORT).show();
    }
}
