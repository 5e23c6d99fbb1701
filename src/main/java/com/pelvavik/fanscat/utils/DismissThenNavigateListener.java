/*
 * Click listener that closes its CommonLogoDialog, then opens the app settings through
 * DialogUtils.openAppSettings with the stored Context.
 */
package com.pelvavik.fanscat.utils;

import android.content.Context;
import android.view.View;

import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

final class DismissThenNavigateListener implements View.OnClickListener {
    final CommonLogoDialog dialog;
    final Context context;

    DismissThenNavigateListener(CommonLogoDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first, so the dialog is closed before the settings screen is requested.
        dialog.dismiss();
        DialogUtils.openAppSettings(context);
    }
}
