/*
 * Click handler that opens QQ through AppLauncher, using the stored activity as context, and then
 * closes the dialog it was built with.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.utils.AppLauncher;
import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

class ImportSuccessQqListener implements View.OnClickListener {
    final AddFansByEachOtherActivity activity;
    final CommonLogoDialog dialog;

    ImportSuccessQqListener(AddFansByEachOtherActivity activity, CommonLogoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        AppLauncher.openQq(activity);
        // Closing comes after the launch call, so the dialog stays shown until that call returns.
        dialog.dismiss();
    }
}
