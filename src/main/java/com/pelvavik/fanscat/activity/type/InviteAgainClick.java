package com.pelvavik.fanscat.activity.type;

import android.view.View;

/**
 * Asks for the invitation text again on every click; its reply opens the invitation dialog.
 */
class InviteAgainClick implements View.OnClickListener {
    final InvitationActivity activity;

    InviteAgainClick(InvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.requestInvitationShare();
    }
}
