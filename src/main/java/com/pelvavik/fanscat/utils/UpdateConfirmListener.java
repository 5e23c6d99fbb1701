/*
 * Update button of the offer dialog: it closes that dialog and calls showProgressDialog, which
 * opens the progress dialog and starts the download thread.
 */
package com.pelvavik.fanscat.utils;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final UpdateChecker owner;

    UpdateConfirmListener(UpdateChecker owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.showProgressDialog();
    }
}
