/*
 * Click handler built with an AddFansByJoinGroupActivity and one CommonLogoDialog. A click moves
 * control from the dialog to the activity's QR-saving step.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

/**
 * Dismisses the dialog first, then calls saveAllQrCodes on the activity.
 */
class SaveQrRetryClick implements View.OnClickListener {
    final AddFansByJoinGroupActivity activity;
    final CommonLogoDialog dialog;

    SaveQrRetryClick(AddFansByJoinGroupActivity activity, CommonLogoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the save begins, so it is already gone when anything from
        // the save runs.
        dialog.dismiss();
        activity.saveAllQrCodes();
    }
}
