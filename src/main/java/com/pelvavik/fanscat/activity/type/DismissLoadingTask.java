/*
 * UI-thread task that UserCenterSmsCallback posts on any SMS error to close the progress dialog
 * held by DialogUtils.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.utils.DialogUtils;

class DismissLoadingTask implements Runnable {
    final UserCenterSmsCallback callback;

    DismissLoadingTask(UserCenterSmsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        DialogUtils.dismissProgressDialog();
    }
}
