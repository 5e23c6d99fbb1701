/*
 * Dialog button that leads logged-in users to the little-red-flowers screen and other users to the
 * user center; either way the dialog is dismissed after the navigation call.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.data.request.UserSession;
import com.pelvavik.fanscat.utils.Navigator;
import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

class AddFansGetFlowersListener implements View.OnClickListener {
    final AddFansByEachOtherActivity activity;
    final CommonLogoDialog dialog;

    AddFansGetFlowersListener(AddFansByEachOtherActivity activity, CommonLogoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (UserSession.isLoggedIn()) {
            Navigator.openLittleRedFlowers(activity);
        } else {
            Navigator.openUserCenter(activity, false);
        }
        dialog.dismiss();
    }
}
