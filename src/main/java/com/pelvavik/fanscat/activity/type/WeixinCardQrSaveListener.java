/*
 * Saves a WeChat card's QR image from its dialog. The dialog always closes; when qrCode is
 * non-empty, the event is logged, the image is downloaded in the background as the card's id plus
 * .jpg with the card type, and the card becomes the activity's currentUser.
 */
package com.pelvavik.fanscat.activity.type;

import android.text.TextUtils;
import android.view.View;

import com.pelvavik.fanscat.model.FanCard;
import com.pelvavik.fanscat.stats.AppConstants;
import com.pelvavik.fanscat.utils.QrCodeUtils;
import com.pelvavik.fanscat.view.widget.PersonalCardOfWeixinDialog;

class WeixinCardQrSaveListener implements View.OnClickListener {
    final AddFansByEachOtherActivity activity;
    final PersonalCardOfWeixinDialog dialog;
    final FanCard card;

    WeixinCardQrSaveListener(AddFansByEachOtherActivity activity, PersonalCardOfWeixinDialog dialog, FanCard card) {
        this.activity = activity;
        this.dialog = dialog;
        this.card = card;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (!TextUtils.isEmpty(card.qrCode)) {
            AppConstants.reportEvent(activity, "add_fans_by_personal_save_qrcode");
            QrCodeUtils.downloadImageAsync(card.qrCode, card.id + ".jpg", AppConstants.OBSERVER_ID_EACH_OTHER, card.type);
            activity.currentUser = card;
        }
    }
}
