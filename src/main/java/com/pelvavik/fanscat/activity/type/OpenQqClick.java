/*
 * Click handler for a join-group dialog that opens QQ through AppLauncher from the stored activity
 * and then closes the dialog.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.utils.AppLauncher;
import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

class OpenQqClick implements View.OnClickListener {
    final AddFansByJoinGroupActivity activity;
    final CommonLogoDialog dialog;

    OpenQqClick(AddFansByJoinGroupActivity activity, CommonLogoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppLauncher.openQq(this.activity);
        // Closing follows the launch call, so an exception thrown by that call would leave the
        // dialog open.
        dialog.dismiss();
    }
}
