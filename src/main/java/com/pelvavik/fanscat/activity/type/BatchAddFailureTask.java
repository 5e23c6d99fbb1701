/*
 * UI-thread failure step for BatchAddSearchTask: hides the shared progress dialog, then shows the
 * import-failure dialog on the owner's activity.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.utils.DialogUtils;

class BatchAddFailureTask implements Runnable {
    final BatchAddSearchTask owner;

    BatchAddFailureTask(BatchAddSearchTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DialogUtils.dismissProgressDialog();
        DialogUtils.showImportFailDialog(owner.activity);
    }
}
