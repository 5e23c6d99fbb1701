/*
 * Dialog button listener that dismisses the AlertDialog captured at construction, ignoring the
 * DialogInterface and button index that onClick receives.
 */
package com.pelvavik.fanscat.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;

class PermissionDismissListener implements DialogInterface.OnClickListener {
    final PermissionHelper helper;
    final AlertDialog dialog;

    PermissionDismissListener(PermissionHelper helper, AlertDialog dialog) {
        this.helper = helper;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
