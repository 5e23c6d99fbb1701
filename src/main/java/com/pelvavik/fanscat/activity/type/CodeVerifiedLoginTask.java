package com.pelvavik.fanscat.activity.type;

/**
 * Sends the login request for the verified phone number on the UI thread.
 */
class CodeVerifiedLoginTask implements Runnable {
    final UserCenterSmsCallback callback;
    final String phone;

    CodeVerifiedLoginTask(UserCenterSmsCallback callback, String phone) {
        this.callback = callback;
        this.phone = phone;
    }

    @Override
    public void run() {
        callback.activity.requestLogin(phone);
    }
}
