package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.model.GroupCard;
import com.pelvavik.fanscat.utils.QrCodeUtils;

import java.util.List;

/**
 * Downloads the QR image of each group card whose cardState is 1, from the selected tab's list.
 */
class SaveGroupImagesTask implements Runnable {
    final AddFansByJoinGroupActivity activity;

    SaveGroupImagesTask(AddFansByJoinGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean ret;
        // Any exception stops the downloads and reports failure. Images already saved remain.
        try {
            List<GroupCard> cards = this.activity.tabHost.isLeftFlag() ? this.activity.weixinData.cards
                    : this.activity.qqData.cards;
            for (GroupCard card : cards) {
                if (card.cardState != 1) {
                    continue;
                }
                // downloadBitmap reports a failed download by returning null, so that fails the save.
                if (QrCodeUtils.downloadBitmap(card.matrixPhoto, card.id + ".jpg") == null)
                    throw new IllegalStateException("QR download failed: " + card.matrixPhoto);
            }
            ret = true;
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        this.activity.runOnUiThread(new SaveGroupResultUpdater(this, ret));
    }
}
