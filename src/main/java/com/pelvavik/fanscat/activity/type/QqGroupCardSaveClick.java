/*
 * Saves a QQ group card's QR image. After closing the dialog it logs an event, starts an async
 * download named after the card id, and records the card as pending so GroupQrSavedTask can join
 * it once the save completes.
 */
package com.pelvavik.fanscat.activity.type;

import android.text.TextUtils;
import android.view.View;

import com.pelvavik.fanscat.model.GroupCard;
import com.pelvavik.fanscat.stats.AppConstants;
import com.pelvavik.fanscat.utils.QrCodeUtils;
import com.pelvavik.fanscat.view.widget.GroupCardOfQQDialog;

class QqGroupCardSaveClick implements View.OnClickListener {
    final AddFansByJoinGroupActivity activity;
    final GroupCardOfQQDialog dialog;
    final GroupCard info;

    QqGroupCardSaveClick(AddFansByJoinGroupActivity activity, GroupCardOfQQDialog dialog, GroupCard info) {
        this.activity = activity;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Without a QR image URL nothing happens beyond closing the dialog.
        if (!TextUtils.isEmpty(info.matrixPhoto)) {
            AppConstants.reportEvent(activity, "add_fans_by_group_save_qrcode");
            // The file name is the card id plus ".jpg", so id 42 gives "42.jpg".
            QrCodeUtils.downloadImageAsync(info.matrixPhoto, info.id + ".jpg", AppConstants.TYPE_FIVE, info.type);
            // Overwrites any earlier card. GroupQrSavedTask joins whichever card was saved
            // last.
            activity.pendingCard = info;
        }
    }
}
