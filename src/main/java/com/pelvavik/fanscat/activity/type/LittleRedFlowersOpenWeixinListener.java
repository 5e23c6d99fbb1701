/*
 * Dialog button on the little-red-flowers screen that launches WeChat through AppLauncher and then
 * dismisses the dialog; the activity itself stays open.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.utils.AppLauncher;
import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

class LittleRedFlowersOpenWeixinListener implements View.OnClickListener {
    final LittleRedFlowersActivity activity;
    final CommonLogoDialog dialog;

    LittleRedFlowersOpenWeixinListener(LittleRedFlowersActivity activity, CommonLogoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppLauncher.openWechat(activity);
        dialog.dismiss();
    }
}
