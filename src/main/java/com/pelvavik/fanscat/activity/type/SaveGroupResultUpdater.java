/*
 * Applies the result of a SaveGroupImagesTask on the UI thread. It closes the progress dialog and
 * calls joinSelectedGroups. It then shows the save success dialog with the marked count and the
 * current tab's type, or the save failure dialog.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.utils.DialogUtils;

class SaveGroupResultUpdater implements Runnable {
    final SaveGroupImagesTask task;
    final boolean success;

    SaveGroupResultUpdater(SaveGroupImagesTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        DialogUtils.dismissProgressDialog();
        // This runs before the success check, so joinSelectedGroups is called even when saving
        // failed.
        this.task.activity.joinSelectedGroups();
        if (this.success) {
            int count = this.task.activity.markAllSelectedJoined();
            // The tab is checked when this updater runs, so weixinType is used when isLeftFlag is
            // true and qqType otherwise.
            int type = this.task.activity.tabHost.isLeftFlag() ? this.task.activity.weixinType
                    : this.task.activity.qqType;
            this.task.activity.showSaveSuccessDialog(count, type);
        } else {
            this.task.activity.showSaveFailDialog(this.task.activity);
        }
    }
}
