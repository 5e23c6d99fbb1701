/*
 * Background job that downloads the QR image of every card with addedState 1 from the tab being
 * shown, using Weixin data when the left tab is active and QQ data otherwise. It then hands a
 * success flag to SaveResultRunnable on the UI thread.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.model.FanCard;
import com.pelvavik.fanscat.utils.QrCodeUtils;

class SaveImagesTask implements Runnable {
    final AddFansByEachOtherActivity activity;

    SaveImagesTask(AddFansByEachOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean success;
        try {
            // The tab is read once when the loop starts, so the list saved is the one visible at
            // that moment.
            for (FanCard card : activity.tabHost.isLeftFlag() ? activity.weixinData.cards : activity.qqData.cards) {
                if (card.addedState == 1) {
                    // downloadBitmap reports a failed download by returning null, so that fails the save.
                    if (QrCodeUtils.downloadBitmap(card.qrCode, card.id + ".jpg") == null)
                        throw new IllegalStateException("QR download failed: " + card.qrCode);
                }
            }
            success = true;
        } catch (Exception e) {
            // Any exception, including the one thrown for a null download, stops the loop at the
            // first failing card and marks the whole save failed.
            success = false;
            e.printStackTrace();
        }
        // The result is posted after either outcome, so the UI-thread step can always dismiss the
        // progress dialog.
        activity.runOnUiThread(new SaveResultRunnable(this, success));
    }
}
