/*
 * Ends the splash screen: opens the main screen, then finishes the splash activity so back
 * navigation does not return to it.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.utils.Navigator;

class SplashFinishTask implements Runnable {
    final SplashActivity activity;

    SplashFinishTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Navigator.openMain(activity);
        activity.finish();
    }
}
