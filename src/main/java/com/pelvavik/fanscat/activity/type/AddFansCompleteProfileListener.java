/*
 * Dialog button that sends the user to complete their profile. Logged-in users go to the user-info
 * editor and others to the user center; the dialog is closed either way.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.data.request.UserSession;
import com.pelvavik.fanscat.utils.Navigator;
import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

class AddFansCompleteProfileListener implements View.OnClickListener {
    final AddFansByEachOtherActivity activity;
    final CommonLogoDialog dialog;

    AddFansCompleteProfileListener(AddFansByEachOtherActivity activity, CommonLogoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (UserSession.isLoggedIn()) {
            Navigator.openEditUserInfo(activity);
        } else {
            Navigator.openUserCenter(activity, false);
        }
        dialog.dismiss();
    }
}
