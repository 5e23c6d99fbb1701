/*
 * Runnable that closes the progress dialog and then shows a short toast with a fixed message on
 * the join-group activity.
 */
package com.pelvavik.fanscat.activity.type;

import android.widget.Toast;

import com.pelvavik.fanscat.utils.DialogUtils;

class InvalidGroupQrToast implements Runnable {
    final AddFansByJoinGroupActivity activity;

    InvalidGroupQrToast(AddFansByJoinGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The progress dialog is closed before the toast appears.
        DialogUtils.dismissProgressDialog();
        Toast.makeText(this.activity, "\u65e0\u6548\u7684\u4e8c\u7ef4\u7801\uff0c\u65e0\u6cd5\u6dfb\u52a0", Toast.LENGTH_SHORT).show();
    }
}
