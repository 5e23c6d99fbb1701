/*
 * Dialog button that saves a WeChat card's contact. After the dialog closes, a card whose phone
 * number passes Utils.isMobileNO is marked as added, added as a friend by id and handed with 1 to
 * handlePermission for WRITE_CONTACTS; other numbers are ignored.
 */
package com.pelvavik.fanscat.activity.type;

import android.Manifest;
import android.view.View;

import com.pelvavik.fanscat.model.FanCard;
import com.pelvavik.fanscat.utils.Utils;
import com.pelvavik.fanscat.view.widget.PersonalCardOfWeixinDialog;

class WeixinCardSaveListener implements View.OnClickListener {
    final AddFansByEachOtherActivity activity;
    final PersonalCardOfWeixinDialog dialog;
    final FanCard card;

    WeixinCardSaveListener(AddFansByEachOtherActivity activity, PersonalCardOfWeixinDialog dialog, FanCard card) {
        this.activity = activity;
        this.dialog = dialog;
        this.card = card;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (Utils.isMobileNO(card.phoneNumber)) {
            activity.markAddedById(card.id);
            activity.addFriendById(card.id);
            activity.handlePermission(Manifest.permission.WRITE_CONTACTS, 1, card);
        }
    }
}
