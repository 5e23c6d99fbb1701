/*
 * Cancel button of the download dialog: it closes the dialog and raises the owner's cancelled
 * flag, which the download loop checks after each buffer it writes.
 */
package com.pelvavik.fanscat.utils;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {
    final UpdateChecker owner;

    UpdateCancelListener(UpdateChecker owner) {
        this.owner = owner;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.cancelled = true;
    }
}
