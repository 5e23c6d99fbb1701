/*
 * Closes the add-method dialog, then asks the activity to handle the WRITE_CONTACTS permission
 * through handlePermission with arguments 2 and null.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.view.widget.AddMethodDialog;

class WriteContactsPermissionClickListener implements View.OnClickListener {
    final AddFansByEachOtherActivity activity;
    final AddMethodDialog dialog;

    WriteContactsPermissionClickListener(AddFansByEachOtherActivity activity,
            AddMethodDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the permission request starts.
        this.dialog.dismiss();
        this.activity.handlePermission(
                "android.permission.WRITE_CONTACTS", 2, null);
    }
}
