// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the signed-in user's name and icon.
package cn.sharesdk.framework;

public class PlatformDb {
    String userName;
    String userIcon;

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
