package com.pelvavik.fanscat.utils;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.pelvavik.fanscat.stats.AppConstants;

/**
 * Logs a per-platform share event, then always saves the share record for shareId and starts the
 * 15 s share timer, even for platforms matched by no branch.
 */
final class ShareContentCallback implements ShareContentCustomizeCallback {
    final Context context;
    final int shareId;

    ShareContentCallback(Context context, int shareId) {
        this.context = context;
        this.shareId = shareId;
    }

    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        String name = platform.getName();
        Log.e("appdebug", "platform = " + name);
        // Names are compared case-insensitively. Any name not listed gets no named event.
        if (name.equalsIgnoreCase("Wechat")) {
            AppConstants.reportEvent(this.context, "share_wechat");
        } else if (name.equalsIgnoreCase("WechatMoments")) {
            AppConstants.reportEvent(this.context, "share_wechatmoments");
        } else if (name.equalsIgnoreCase("QQ")) {
            AppConstants.reportEvent(this.context, "share_qq");
        } else if (name.equalsIgnoreCase("QZone")) {
            AppConstants.reportEvent(this.context, "share_qzone");
        }
        Utils.startCountdownTimer(this.context, 15, this.shareId);
    }
}
