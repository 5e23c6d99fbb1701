package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.utils.DialogUtils;

/**
 * Failure path of ImportFriendsTask; runs on the UI thread.
 */
class FriendsImportFailureTask implements Runnable {
    final ImportFriendsTask parent;

    FriendsImportFailureTask(ImportFriendsTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // The progress dialog is closed before the failure dialog is shown.
        DialogUtils.dismissProgressDialog();
        DialogUtils.showImportFailDialog(parent.activity);
    }
}
