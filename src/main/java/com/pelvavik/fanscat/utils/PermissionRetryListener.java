/*
 * Dialog button listener that forwards any click to PermissionHelper.retry() and does not dismiss
 * the dialog itself.
 */
package com.pelvavik.fanscat.utils;

import android.content.DialogInterface;

class PermissionRetryListener implements DialogInterface.OnClickListener {
    final PermissionHelper helper;

    PermissionRetryListener(PermissionHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        helper.retry();
    }
}
