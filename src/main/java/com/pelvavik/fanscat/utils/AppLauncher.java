/*
 * Hands off to other installed apps through intents: it opens a market detail page, launches a
 * messaging app by its package, or composes an SMS. Every method is static and takes the caller's
 * Context. The launch methods first check installation through PackageChecker, then either show a
 * toast or do nothing when the package is absent.
 */
package com.pelvavik.fanscat.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvavik.fanscat.stats.AppConstants;

public class AppLauncher {

    // 在应用市场中打开指定应用的详情页
    private static void openMarket(Context context, String packageName, String marketPackageName) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(marketPackageName)) {
                    intent.setPackage(marketPackageName);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the app_praise event first, so it is counted even when the store is missing. It then
     * opens this app's own listing, taken from context.getPackageName(), in the one store package
     * checked here; otherwise it shows a toast asking the user to install that store.
     */
    public static void praiseApp(Context context) {
        AppConstants.reportEvent(context, "app_praise");
        if (PackageChecker.isInstalled(context, "com.tencent.android.qqdownloader")) {
            openMarket(context, context.getPackageName(), "com.tencent.android.qqdownloader");
        } else {
            Toast.makeText(context, "未安装应用宝，请下载安装后再给个好评：）", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isQqInstalled(Context mContext) {
        return PackageChecker.isInstalled(mContext, "com.tencent.mobileqq");
    }

    public static void openWechat(Context mContext) {
        if (PackageChecker.isInstalled(mContext, "com.tencent.mm")) {
            // A null launch intent for a package with no launcher entry, or a failed start, falls
            // into the catch and shows the toast. An uninstalled package does nothing at all.
            try {
                PackageManager pm = mContext.getPackageManager();
                Intent intent = pm.getLaunchIntentForPackage("com.tencent.mm");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(mContext, "没有安装", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void openQq(Context mContext) {
        // Same flow as openWechat, with a different hard-coded package.
        if (PackageChecker.isInstalled(mContext, "com.tencent.mobileqq")) {
            try {
                PackageManager pm = mContext.getPackageManager();
                Intent intent = pm.getLaunchIntentForPackage("com.tencent.mobileqq");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(mContext, "没有安装", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void sendSms(Context context, String content) {
        // The URI carries no recipient, and the text goes in the sms_body extra. Unlike the other
        // methods there is no NEW_TASK flag and no catch, so a failed start propagates to the
        // caller.
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", content);
        context.startActivity(intent);
    }
}
