package com.pelvavik.fanscat.activity.type;

/**
 * Sends the login request for the phone number on the UI thread; behaves the same as CodeVerifiedLoginTask.
 */
class SmartVerifiedLoginTask implements Runnable {
    final UserCenterSmsCallback callback;
    final String phone;

    SmartVerifiedLoginTask(UserCenterSmsCallback callback, String phone) {
        this.callback = callback;
        this.phone = phone;
    }

    @Override
    public void run() {
        callback.activity.requestLogin(phone);
    }
}
