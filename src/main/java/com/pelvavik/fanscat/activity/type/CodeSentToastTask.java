/*
 * UI-thread task that UserCenterSmsCallback posts after a code is sent normally; it shows a short
 * toast on the activity.
 */
package com.pelvavik.fanscat.activity.type;

import android.widget.Toast;

class CodeSentToastTask implements Runnable {
    final UserCenterSmsCallback callback;

    CodeSentToastTask(UserCenterSmsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Toast.makeText(callback.activity, "验证码已成功发送，如果未收到，请稍候再试", Toast.LENGTH_SHORT).show();
    }
}
