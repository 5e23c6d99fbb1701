package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.utils.DialogUtils;

/**
 * Failure path of LoadFriendsTask; runs on the UI thread.
 */
class FriendsLoadedFailureTask implements Runnable {
    final LoadFriendsTask parent;

    FriendsLoadedFailureTask(LoadFriendsTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // The progress dialog is closed before the failure dialog is shown.
        DialogUtils.dismissProgressDialog();
        DialogUtils.showImportFailDialog(parent.activity);
    }
}
