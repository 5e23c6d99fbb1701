/*
 * Sends the user to finish their profile from the join-group flow. A logged-in user opens the
 * profile editor, anyone else the user centre, and the dialog closes either way.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.data.request.UserSession;
import com.pelvavik.fanscat.utils.Navigator;
import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

class JoinGroupCompleteProfileListener implements View.OnClickListener {
    final AddFansByJoinGroupActivity activity;
    final CommonLogoDialog dialog;

    JoinGroupCompleteProfileListener(AddFansByJoinGroupActivity activity, CommonLogoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The login state is read at click time, not when the listener was built.
        if (UserSession.isLoggedIn()) {
            Navigator.openEditUserInfo(this.activity);
        } else {
            Navigator.openUserCenter(this.activity, false);
        }
        this.dialog.dismiss();
    }
}
