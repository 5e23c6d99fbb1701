/*
 * A countdown that does nothing on each tick. When it finishes, it reports the share reward only
 * if the share flag is still set, then clears the flag. ShareActionListener.onComplete also
 * reports and clears, so whichever runs first is the only one that reports.
 */
package com.pelvavik.fanscat.utils;

import android.content.Context;
import android.os.CountDownTimer;

import com.pelvavik.fanscat.data.DataManager;
import com.pelvavik.fanscat.model.PrefsHelper;

final class ShareRewardTimer extends CountDownTimer {
    final Context context;

    ShareRewardTimer(long millis, long interval, Context context) {
        super(millis, interval);
        this.context = context;
    }

    public void onTick(long millisLeft) {
    }

    public void onFinish() {
        if (PrefsHelper.isShared(this.context)) {
            DataManager.getInstance().reportFlowerRewardByShareAppComplete();
            PrefsHelper.setShareStatus(this.context, false);
        }
    }
}
