package com.pelvavik.fanscat.utils;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.pelvavik.fanscat.data.DataManager;
import com.pelvavik.fanscat.model.PrefsHelper;

import java.util.HashMap;

/**
 * Every outcome clears the share flag. Only onComplete also reports the reward, and only while the
 * flag is set, so error and cancel never earn it.
 */
final class ShareActionListener implements PlatformActionListener {
    final Context context;

    ShareActionListener(Context context) {
        this.context = context;
    }

    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        Log.e("appdebug", "onComplete");
        // Reported only while the flag is set, so a share ShareRewardTimer.onFinish already reported
        // is not rewarded again.
        if (PrefsHelper.isShared(this.context)) {
            DataManager.getInstance().reportFlowerRewardByShareAppComplete();
        }
        // Cleared after reporting so that ShareRewardTimer.onFinish sees the flag unset and does not
        // report a second time.
        PrefsHelper.setShareStatus(this.context, false);
    }

    public void onError(Platform platform, int action, Throwable t) {
        Log.e("appdebug", "onError");
        PrefsHelper.setShareStatus(this.context, false);
    }

    public void onCancel(Platform platform, int action) {
        Log.e("appdebug", "onCancel");
        PrefsHelper.setShareStatus(this.context, false);
    }
}
