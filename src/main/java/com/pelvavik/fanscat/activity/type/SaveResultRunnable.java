/*
 * Runs on the UI thread after SaveImagesTask: it hides the progress dialog and adds the selected
 * friends whatever the outcome, then shows either a success dialog or the failure dialog with code
 * 2.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.utils.DialogUtils;

class SaveResultRunnable implements Runnable {
    final SaveImagesTask owner;
    final boolean success;

    SaveResultRunnable(SaveImagesTask owner, boolean success) {
        this.owner = owner;
        this.success = success;
    }

    @Override
    public void run() {
        DialogUtils.dismissProgressDialog();
        owner.activity.addSelectedFriends();
        if (success) {
            // Selections are marked added only on success; the returned count and the tab type,
            // read here on the UI thread, fill the success dialog.
            int count = owner.activity.markSelectedAdded();
            int type = (owner.activity.tabHost.isLeftFlag()) ? owner.activity.TYPE_WEIXIN : owner.activity.TYPE_QQ;
            owner.activity.showSaveSuccessDialog(count, type);
        } else {
            owner.activity.showImportOrSaveFailDialog(owner.activity, 2);
        }
    }
}
