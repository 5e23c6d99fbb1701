package com.pelvavik.fanscat.activity.type;

import android.view.View;

/**
 * Reloads the invitation data on every click. No dialog is involved.
 */
class InvitationRefreshClick implements View.OnClickListener {
    final InvitationActivity activity;

    InvitationRefreshClick(InvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.requestAdvert();
    }
}
