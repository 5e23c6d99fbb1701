package com.pelvavik.fanscat.activity.type;

/**
 * Sends the login request for the verified phone number on the UI thread.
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
        callback.activity.requestLogin(phone);
    }
}
