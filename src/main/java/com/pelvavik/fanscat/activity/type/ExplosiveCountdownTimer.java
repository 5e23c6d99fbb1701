package com.pelvavik.fanscat.activity.type;

import android.os.CountDownTimer;

class ExplosiveCountdownTimer extends CountDownTimer {
    final ExplosiveFansActivity activity;

    ExplosiveCountdownTimer(ExplosiveFansActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    // Alternates the button text between the details hint and the current status
    @Override
    public void onTick(long time) {
        // Ticks are ignored until both explosiveInfo and the text view exist.
        if (this.activity.explosiveInfo != null && this.activity.circleButtonText != null) {
            this.activity.tickCount++;
            // tickCount rises each tick. Even values show the details hint; odd values show a
            // status text chosen by whether status is 1.
            if (this.activity.tickCount % 2 == 0) {
                this.activity.circleButtonText.setText("\u4e86\u89e3\u8be6\u60c5");
            } else if (this.activity.explosiveInfo.boomStatus == 1) {
                this.activity.circleButtonText.setText("\u7206\u7c89\u4e2d");
            } else {
                this.activity.circleButtonText.setText("\u672a\u5f00\u542f");
            }
        }
    }

    @Override
    public void onFinish() {
    }
}
