package com.pelvavik.fanscat.activity.type;

/**
 * Shows the submitted phone number on the UI thread.
 */
class ShowPhoneTask implements Runnable {
    final UserCenterSmsCallback callback;
    final String phone;

    ShowPhoneTask(UserCenterSmsCallback callback, String phone) {
        this.callback = callback;
        this.phone = phone;
    }

    @Override
    public void run() {
        callback.activity.showSubmitPhone(phone);
    }
}
