/*
 * Handles the share buttons of the invitation dialog, choosing the action by the clicked view's
 * id. It opens WeChat, opens QQ, or sends an SMS whose body is textHead followed by textTail.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.utils.AppLauncher;
import com.pelvavik.fanscat.view.widget.InvitationDialog;

class InvitationShareClick implements View.OnClickListener {
    final InvitationActivity activity;
    final String textHead;
    final String textTail;
    final InvitationDialog dialog;

    InvitationShareClick(InvitationActivity activity, String textHead, String textTail, InvitationDialog dialog) {
        this.activity = activity;
        this.textHead = textHead;
        this.textTail = textTail;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_invitation_layout_weixin:
                AppLauncher.openWechat(this.activity);
                break;
            case R.id.dialog_invitation_layout_qq:
                AppLauncher.openQq(this.activity);
                break;
            case R.id.dialog_invitation_layout_sms:
                // The two parts are joined with no separator, so any spacing must already be
                // inside them.
                AppLauncher.sendSms(this.activity, this.textHead + this.textTail);
                break;
            // Any other id does nothing here but still falls through to closing the dialog.
            default:
                break;
        }
        this.dialog.dismiss();
    }
}
