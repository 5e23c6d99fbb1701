// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (the SDK can't be had here). No sign-in
// service is rebuilt: showUser completes on the main thread with a fixed, obviously fake user.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static class ShareParams {
    }

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean valid;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isValid() {
        return valid;
    }

    public void removeAccount() {
        valid = false;
    }

    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                valid = true;
                db.userName = "WeChat user";
                db.userIcon = "";
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("nickname", db.userName);
                res.put("headimgurl", db.userIcon);
                res.put("unionid", "fake-unionid");
                if (listener != null) {
                    // 8 is ShareSDK's ACTION_USER_INFOR.
                    listener.onComplete(Platform.this, 8, res);
                }
            }
        });
    }
}
