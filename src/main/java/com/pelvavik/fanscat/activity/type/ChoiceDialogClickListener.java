/*
 * Click handler for a two-way choice dialog that closes the dialog and then calls one of two batch
 * actions on the activity, according to the choice it was built with.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

class ChoiceDialogClickListener implements View.OnClickListener {
    final AddFansByEachOtherActivity activity;
    final CommonLogoDialog dialog;
    final int choice;

    ChoiceDialogClickListener(AddFansByEachOtherActivity activity, CommonLogoDialog dialog, int choice) {
        this.activity = activity;
        this.dialog = dialog;
        this.choice = choice;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Only choice 1 imports contacts; any other value saves the QR codes.
        if (choice == 1) {
            activity.importContactsBatch();
        } else {
            activity.saveBatchQrcode();
        }
    }
}
