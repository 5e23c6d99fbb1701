package com.pelvavik.fanscat.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Checks and requests one runtime permission for an activity. The result reaches the activity's
 * onRequestPermissionsResult with the given request code.
 */
public class PermissionHelper {
    private Activity activity;
    private String permission;
    private int requestCode;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Below API 23 permissions are granted at install time.
     */
    public boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(String permission, int requestCode) {
        this.permission = permission;
        this.requestCode = requestCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{permission}, requestCode);
        }
    }

    /**
     * Tells the user the permission is needed and offers to ask again.
     */
    public void onPermissionDenied() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("需要授予相应权限才能继续使用此功能")
                .create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "重试", new PermissionRetryListener(this));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new PermissionDismissListener(this, dialog));
        dialog.show();
    }

    /**
     * Requests the last requested permission again.
     */
    void retry() {
        requestPermission(permission, requestCode);
    }
}
