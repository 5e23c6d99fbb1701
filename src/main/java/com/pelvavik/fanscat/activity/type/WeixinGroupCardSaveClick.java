/*
 * Saves a WeChat group card's QR image. It closes the dialog and, if the card has an image URL,
 * logs an event, starts an async download to the card id plus ".jpg", and records the card as
 * pending for GroupQrSavedTask.
 */
package com.pelvavik.fanscat.activity.type;

import android.text.TextUtils;
import android.view.View;

import com.pelvavik.fanscat.model.GroupCard;
import com.pelvavik.fanscat.stats.AppConstants;
import com.pelvavik.fanscat.utils.QrCodeUtils;
import com.pelvavik.fanscat.view.widget.GroupCardOfWeixinDialog;

class WeixinGroupCardSaveClick implements View.OnClickListener {
    final AddFansByJoinGroupActivity activity;
    final GroupCardOfWeixinDialog dialog;
    final GroupCard info;

    WeixinGroupCardSaveClick(AddFansByJoinGroupActivity activity, GroupCardOfWeixinDialog dialog, GroupCard info) {
        this.activity = activity;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // An empty matrixPhoto skips the download and leaves pendingCard as it was.
        if (!TextUtils.isEmpty(this.info.matrixPhoto)) {
            AppConstants.reportEvent(this.activity, "add_fans_by_group_save_qrcode");
            // The card's own type is passed as the last argument, while the QQ save handler does
            // the same with its card.
            QrCodeUtils.downloadImageAsync(this.info.matrixPhoto, this.info.id + ".jpg", AppConstants.TYPE_FIVE, this.info.type);
            // Replaces any earlier pendingCard, so GroupQrSavedTask acts on the card saved
            // last.
            this.activity.pendingCard = this.info;
        }
    }
}
