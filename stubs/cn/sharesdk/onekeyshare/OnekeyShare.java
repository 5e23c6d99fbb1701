// Stand-in for ShareSDK's share dialog cn.sharesdk.onekeyshare.OnekeyShare (the SDK can't be had
// here). No dialog is shown and nothing is posted anywhere: show() shares to the stand-in Wechat
// and completes on the main thread through the app's own callbacks, the customize callback first.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class OnekeyShare {
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void setTheme(OnekeyShareTheme theme) {
    }

    public void setDialogMode() {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void show(Context context) {
        final Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (customizeCallback != null) {
                    customizeCallback.onShare(platform, new Platform.ShareParams());
                }
                if (callback != null) {
                    // 9 is ShareSDK's ACTION_SHARE.
                    callback.onComplete(platform, 9, new HashMap<String, Object>());
                }
            }
        });
    }
}
