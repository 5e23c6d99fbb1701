/*
 * Share button handler for the success dialog on the explosive-fans screen. It dismisses the
 * dialog and then requests share info from the activity.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

class ExplosiveSuccessShareClick implements View.OnClickListener {
    final ExplosiveFansActivity activity;
    final CommonLogoDialog dialog;

    ExplosiveSuccessShareClick(ExplosiveFansActivity activity, CommonLogoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed first, then the share request is made.
        this.dialog.dismiss();
        this.activity.requestShareInfo();
    }
}
