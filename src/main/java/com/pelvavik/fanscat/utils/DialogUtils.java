/*
 * Builds the app's dialogs: two CommonLogoDialog notices with fixed text, and one shared,
 * non-cancelable progress dialog. progressDialog is static shared state. showProgressDialog sets
 * it, updateProgressDialog posts new text to the UI thread through TipTextRunnable only while it
 * is set, and dismissProgressDialog closes it and sets it back to null. openAppSettings opens the
 * system details screen for this app's package.
 */
package com.pelvavik.fanscat.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

public class DialogUtils {
    /**
     * Holds at most one dialog. Showing a new one overwrites this reference without dismissing the
     * earlier dialog.
     */
    static Dialog progressDialog;

    /**
     * Tells the user that contact import failed because permission is missing, and asks them to
     * allow reading and writing contacts. The button dismisses the dialog and acts through
     * DismissThenNavigateListener.
     */
    public static void showImportFailDialog(Context context) {
        CommonLogoDialog dialog = new CommonLogoDialog(context, false);
        dialog.setDisplayType(2);
        dialog.setDisplayLogo(R.drawable.ic_dialog_fail);
        dialog.setDialogTitle("导入失败");
        dialog.setStateTitle("应用权限不足导致失败！");
        dialog.setStateDesc("请打开手机设置-权限管理-开启对通讯录读写的授权,才能使用");
        dialog.setButton("设置权限", new DismissThenNavigateListener(dialog, context));
        dialog.show();
    }

    static void openAppSettings(Context context) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // GINGERBREAD is API 9 and FROYO is API 8, so between them the two branches cover every
        // API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }

    /**
     * Warns that friends were added too often today and suggests trying again tomorrow. The single
     * button only dismisses the dialog.
     */
    public static void showFrequencyWarning(Context context) {
        CommonLogoDialog dialog = new CommonLogoDialog(context, false);
        dialog.setDisplayType(4);
        dialog.setDisplayLogo(R.drawable.ic_dialog_warn);
        dialog.setDialogTitle("温馨提示");
        dialog.setStateTitle("今天加粉太过频繁啦！");
        dialog.setStateDesc("不能贪心哦，微信每天加人有限制，避免微信封号，建议明天再试...");
        dialog.setButton("我知道了", new DismissOnClickListener(dialog));
        dialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void showProgressDialog(Activity act, String tip) {
        // Nothing is shown for an activity that is finishing, so no dialog window is attached to
        // an activity that is going away.
        if (!act.isFinishing()) {
            progressDialog = DialogUtils.createProgressDialog(act, tip);
            progressDialog.show();
        }
    }

    /**
     * Can be called from any thread, because the change is posted to the UI thread. An empty tip
     * or a missing dialog is ignored.
     */
    public static void updateProgressDialog(Activity act, String tip) {
        if (progressDialog != null && !TextUtils.isEmpty(tip)) {
            act.runOnUiThread(new TipTextRunnable(tip));
        }
    }

    /**
     * Inflates the progress layout, starts the spinning animation on its image and sets the tip
     * text. The dialog is not cancelable, so it must be closed through dismissProgressDialog.
     */
    public static Dialog createProgressDialog(Context context, String tip) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
        img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_progress_anim));
        tipTextView.setText(tip);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCancelable(false);
        // The inner layout is used as the content view, filling the dialog in both directions.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }
}
