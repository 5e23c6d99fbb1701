/*
 * Runs on the UI thread after loading phone contacts fails. It stops the loading animation and
 * opens the import-failure dialog.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.utils.DialogUtils;
import com.pelvavik.fanscat.utils.Utils;

class ContactLoadFailUiTask implements Runnable {
    final ContactLoadTask task;

    ContactLoadFailUiTask(ContactLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Utils.stopLoadingAnimation(this.task.activity.findViewById(R.id.loading_layout));
        DialogUtils.showImportFailDialog(this.task.activity);
    }
}
