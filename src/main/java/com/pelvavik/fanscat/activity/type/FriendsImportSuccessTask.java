package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.utils.DialogUtils;

/**
 * Success path of ImportFriendsTask; runs on the UI thread.
 */
class FriendsImportSuccessTask implements Runnable {
    final ImportFriendsTask parent;

    FriendsImportSuccessTask(ImportFriendsTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        DialogUtils.dismissProgressDialog();
        // The list it receives already has its selectState values changed.
        parent.activity.requestContactImport(parent.friends);
        parent.activity.showImportSuccessDialog();
    }
}
