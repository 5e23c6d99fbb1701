package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.utils.DialogUtils;

/**
 * Handles the outcome of QueryFriendTask on the UI thread.
 */
class QueryFriendResultTask implements Runnable {
    final QueryFriendTask parent;
    final boolean found;

    QueryFriendResultTask(QueryFriendTask parent, boolean found) {
        this.parent = parent;
        this.found = found;
    }

    @Override
    public void run() {
        if (found) {
            // On success the card is marked and saved before the list reloads.
            parent.activity.markCardAdded(parent.card.id);
            parent.activity.saveAddedCard(parent.card.id);
            // When isLeftFlag is true, weixinIndex is used; otherwise qqIndex. Page 1 is reloaded.
            int index = parent.activity.weixinIndex;
            if (!parent.activity.tabHost.isLeftFlag()) {
                index = parent.activity.qqIndex;
            }
            parent.activity.loadCards(1, index);
        } else {
            DialogUtils.showImportFailDialog(parent.activity);
        }
    }
}
