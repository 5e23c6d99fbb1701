/*
 * UI-thread task that shows the given message as a short toast on the callback's activity;
 * UserCenterSmsCallback posts it with an SMS error's detail text.
 */
package com.pelvavik.fanscat.activity.type;

import android.widget.Toast;

class ShowErrorToastTask implements Runnable {
    final UserCenterSmsCallback callback;
    final String message;

    ShowErrorToastTask(UserCenterSmsCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(callback.activity, message, Toast.LENGTH_SHORT).show();
    }
}
