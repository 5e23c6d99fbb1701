package com.pelvavik.fanscat.activity.type;

import android.widget.Toast;

class SaveQrFailedToast implements Runnable {
    final AddFansByEachOtherActivity activity;

    SaveQrFailedToast(AddFansByEachOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.activity, "保存二维码失败", 0).show();
    }
}
