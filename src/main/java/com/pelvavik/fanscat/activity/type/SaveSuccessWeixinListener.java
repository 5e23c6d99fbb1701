/*
 * Button handler on the save-success dialog of the mutual-add screen. It opens WeChat and then
 * dismisses the dialog.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.utils.AppLauncher;
import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

class SaveSuccessWeixinListener implements View.OnClickListener {
    final AddFansByEachOtherActivity activity;
    final CommonLogoDialog dialog;

    SaveSuccessWeixinListener(AddFansByEachOtherActivity activity, CommonLogoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // WeChat is launched first and the dialog is dismissed after.
        AppLauncher.openWechat(activity);
        dialog.dismiss();
    }
}
