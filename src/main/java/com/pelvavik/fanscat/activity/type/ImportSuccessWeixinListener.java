/*
 * Click handler for a CommonLogoDialog on AddFansByEachOtherActivity. It hands the user over to
 * WeChat and then closes the dialog, changing no activity state.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.utils.AppLauncher;
import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

/**
 * Dialog button that opens WeChat.
 */
class ImportSuccessWeixinListener implements View.OnClickListener {
    /**
     * Serves as the context AppLauncher.openWechat launches from.
     */
    final AddFansByEachOtherActivity activity;
    final CommonLogoDialog dialog;

    ImportSuccessWeixinListener(AddFansByEachOtherActivity activity, CommonLogoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // WeChat is launched before the dialog is dismissed.
        AppLauncher.openWechat(activity);
        dialog.dismiss();
    }
}
