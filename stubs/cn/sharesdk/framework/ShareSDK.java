// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (the SDK can't be had here). Init and
// event logging do nothing; the only platform is the stand-in Wechat.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static Wechat wechat;

    public static void initSDK(Context context) {
    }

    public static void initSDK(Context context, String appKey) {
    }

    public static synchronized Platform getPlatform(String name) {
        if (!Wechat.NAME.equals(name)) {
            return null;
        }
        if (wechat == null) {
            wechat = new Wechat();
        }
        return wechat;
    }

    public static void logDemoEvent(int event, Platform platform) {
    }
}
