/*
 * Click listener that closes the CommonLogoDialog it was built with, whichever view was clicked.
 */
package com.pelvavik.fanscat.utils;

import android.view.View;

import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

final class DismissOnClickListener implements View.OnClickListener {
    final CommonLogoDialog dialog;

    DismissOnClickListener(CommonLogoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
