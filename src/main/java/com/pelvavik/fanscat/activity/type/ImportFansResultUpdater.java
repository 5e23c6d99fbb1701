/*
 * Applies the result of an ImportFansContactsTask on the UI thread. It closes the progress dialog
 * and calls addSelectedFriends. It then shows a success dialog with the marked count and tab type,
 * or the import-or-save failure dialog with mode 1.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.utils.DialogUtils;

class ImportFansResultUpdater implements Runnable {
    final ImportFansContactsTask task;
    final boolean success;

    ImportFansResultUpdater(ImportFansContactsTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        DialogUtils.dismissProgressDialog();
        // This runs before the success check, so addSelectedFriends is called even when the import
        // failed.
        this.task.activity.addSelectedFriends();
        if (this.success) {
            int count = this.task.activity.markSelectedAdded();
            // The tab is read again here, when the updater runs, not when the task started.
            int type = this.task.activity.tabHost.isLeftFlag() ? this.task.activity.TYPE_WEIXIN
                    : this.task.activity.TYPE_QQ;
            this.task.activity.showImportSuccessDialog(count, type);
        } else {
            this.task.activity.showImportOrSaveFailDialog(this.task.activity, 1);
        }
    }
}
