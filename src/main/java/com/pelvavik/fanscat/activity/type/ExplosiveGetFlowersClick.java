/*
 * Click handler built with an ExplosiveFansActivity and one of its CommonLogoDialogs. A click
 * leaves that dialog for the flowers screen.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.utils.Navigator;
import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

/**
 * Closes the dialog before navigating away through Navigator.openLittleRedFlowers.
 */
class ExplosiveGetFlowersClick implements View.OnClickListener {
    final ExplosiveFansActivity activity;
    final CommonLogoDialog dialog;

    ExplosiveGetFlowersClick(ExplosiveFansActivity activity, CommonLogoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // No login check is made, unlike AddFansGetFlowersListener, so the flowers screen opens
        // whether or not a user is logged in.
        Navigator.openLittleRedFlowers(this.activity);
    }
}
