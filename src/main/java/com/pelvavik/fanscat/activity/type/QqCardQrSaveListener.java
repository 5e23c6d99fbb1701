/*
 * Handles saving a QQ card's QR code from its dialog. The dialog always closes first. If QQ is
 * installed and the card has a QR link, the card is marked and added, a progress dialog appears,
 * an event is logged and the image downloads in the background under the card's id. Without QQ, a
 * toast asks the user to install it.
 */
package com.pelvavik.fanscat.activity.type;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pelvavik.fanscat.model.FanCard;
import com.pelvavik.fanscat.stats.AppConstants;
import com.pelvavik.fanscat.utils.AppLauncher;
import com.pelvavik.fanscat.utils.DialogUtils;
import com.pelvavik.fanscat.utils.QrCodeUtils;
import com.pelvavik.fanscat.view.widget.PersonalCardOfQQDialog;

class QqCardQrSaveListener implements View.OnClickListener {
    final AddFansByEachOtherActivity activity;
    final PersonalCardOfQQDialog dialog;
    final FanCard card;

    QqCardQrSaveListener(AddFansByEachOtherActivity activity, PersonalCardOfQQDialog dialog, FanCard card) {
        this.activity = activity;
        this.dialog = dialog;
        this.card = card;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (AppLauncher.isQqInstalled(activity)) {
            // An empty qrCode ends the click after the dialog closes, with no message.
            if (!TextUtils.isEmpty(card.qrCode)) {
                activity.markAddedById(card.id);
                activity.addFriendById(card.id);
                DialogUtils.showProgressDialog(activity, "一键加好友中...");
                AppConstants.reportEvent(activity, "add_fans_by_personal_save_qrcode");
                QrCodeUtils.downloadQrAsync(card.qrCode, card.id + ".jpg", AppConstants.OBSERVER_ID_EACH_OTHER);
            }
        } else {
            Toast.makeText(activity, "请先安装最新版的QQ", Toast.LENGTH_SHORT).show();
        }
    }
}
