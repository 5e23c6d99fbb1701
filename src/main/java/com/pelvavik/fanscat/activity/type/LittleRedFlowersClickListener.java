package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

/**
 * Dialog button that reloads the flower list.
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
        // Reloads with three -1 arguments and 1 as the last, then closes the dialog.
        activity.loadFlowers(-1, -1, -1, 1);
        dialog.dismiss();
    }
}
