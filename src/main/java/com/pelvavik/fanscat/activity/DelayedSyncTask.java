/*
 * Runnable that, when the stored share flag is set, reports the share reward through DataManager
 * and then clears the flag.
 */
package com.pelvavik.fanscat.activity;

import com.pelvavik.fanscat.data.DataManager;
import com.pelvavik.fanscat.model.PrefsHelper;

class DelayedSyncTask implements Runnable {

    final MainActivity activity;

    DelayedSyncTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (PrefsHelper.isShared(activity)) {
            DataManager.getInstance().reportFlowerRewardByShareAppComplete();
            PrefsHelper.setShareStatus(activity, false);
        }
    }
}
