/*
 * Timer that drives the SMS send button's countdown: while codeSent is true, each tick lowers
 * countdownSeconds and refreshes the button, and onFinish does nothing.
 */
package com.pelvavik.fanscat.activity.type;

import android.os.CountDownTimer;

class UserCenterCountDownTimer extends CountDownTimer {
    final UserCenterActivity activity;

    UserCenterCountDownTimer(UserCenterActivity activity, long millisInFuture,
                             long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.codeSent) {
            // For example, a tick at 0 gives -1, which the check below turns back into 60 with
            // codeSent false before the button updates.
            activity.countdownSeconds--;
            // Below zero the count restores 60 and clears codeSent.
            if (activity.countdownSeconds < 0) {
                activity.codeSent = false;
                activity.countdownSeconds = 60;
            }
            activity.updateSendButton();
        }
    }

    @Override
    public void onFinish() {

    }
}
