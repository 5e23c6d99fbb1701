/*
 * Runnable that shows a short toast with a fixed message on the join-group activity.
 */
package com.pelvavik.fanscat.activity.type;

import android.widget.Toast;

class SaveGroupQrFailedToast implements Runnable {
    final AddFansByJoinGroupActivity activity;

    SaveGroupQrFailedToast(AddFansByJoinGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity, "\u4fdd\u5b58\u4e8c\u7ef4\u7801\u5931\u8d25", Toast.LENGTH_SHORT).show();
    }
}
