/*
 * Handles a click inside a CommonLogoDialog. A logged-in user is sent to the little red flowers
 * screen and anyone else to the user center. The dialog is closed in both cases.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.data.request.UserSession;
import com.pelvavik.fanscat.utils.Navigator;
import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

class CommonLogoDialogClickListener implements View.OnClickListener {
    final AddFansByJoinGroupActivity activity;
    final CommonLogoDialog dialog;

    CommonLogoDialogClickListener(AddFansByJoinGroupActivity activity,
            CommonLogoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (UserSession.isLoggedIn()) {
            Navigator.openLittleRedFlowers(this.activity);
        } else {
            Navigator.openUserCenter(this.activity, false);
        }
        // This runs after either navigation call, so the dialog never stays open after a click.
        this.dialog.dismiss();
    }
}
