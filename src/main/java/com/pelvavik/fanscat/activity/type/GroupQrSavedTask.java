/*
 * Runs after a group QR image is saved. It shows the save-success dialog for the given type and,
 * if a card is pending, joins that group and marks it joined.
 */
package com.pelvavik.fanscat.activity.type;

class GroupQrSavedTask implements Runnable {
    final AddFansByJoinGroupActivity activity;
    final int type;

    GroupQrSavedTask(AddFansByJoinGroupActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void run() {
        this.activity.showSaveSuccessDialog(1, this.type);
        // pendingCard is set by the save-click handlers. Null means there is nothing to join.
        if (this.activity.pendingCard != null) {
            this.activity.joinGroup(this.activity.pendingCard.id);
            this.activity.markJoined(this.activity.pendingCard.id);
        }
    }
}
