package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

/**
 * Dialog button that requests a batch of users for the one-click add.
 */
class LittleRedFlowersClickListener implements View.OnClickListener {
    final LittleRedFlowersActivity activity;
    final CommonLogoDialog dialog;

    LittleRedFlowersClickListener(LittleRedFlowersActivity activity, CommonLogoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Requests one batch of users (no filters, page 1), then closes the dialog.
        activity.requestAddFans(-1, -1, -1, 1);
        dialog.dismiss();
    }
}
