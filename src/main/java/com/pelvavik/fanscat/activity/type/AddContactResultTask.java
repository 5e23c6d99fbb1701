package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.utils.DialogUtils;

/**
 * Handles the outcome of AddContactTask on the UI thread.
 */
class AddContactResultTask implements Runnable {
    final AddContactTask parent;
    final boolean added;

    AddContactResultTask(AddContactTask parent, boolean added) {
        this.parent = parent;
        this.added = added;
    }

    @Override
    public void run() {
        if (added) {
            // On success the card is marked and saved before the success dialog shows.
            parent.activity.markAddedById(parent.card.id);
            parent.activity.addFriendById(parent.card.id);
            // When isLeftFlag is true, TYPE_WEIXIN is used; otherwise TYPE_QQ. One card was imported.
            int index = parent.activity.TYPE_WEIXIN;
            if (!parent.activity.tabHost.isLeftFlag()) {
                index = parent.activity.TYPE_QQ;
            }
            parent.activity.showImportSuccessDialog(1, index);
        } else {
            DialogUtils.showImportFailDialog(parent.activity);
        }
    }
}
