/*
 * Dialog button for the search-add screen. A click launches WeChat through AppLauncher and then
 * closes the dialog it was built with; the activity stays open.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.utils.AppLauncher;
import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

class AddBySearchDialogClickListener implements View.OnClickListener {
    final AddBySearchActivity activity;
    final CommonLogoDialog dialog;

    AddBySearchDialogClickListener(AddBySearchActivity activity, CommonLogoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppLauncher.openWechat(activity);
        dialog.dismiss();
    }
}
