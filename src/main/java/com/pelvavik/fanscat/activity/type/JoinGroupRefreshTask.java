package com.pelvavik.fanscat.activity.type;

/**
 * Shows the save-success dialog, then joins and marks pendingCard by id.
 */
class JoinGroupRefreshTask implements Runnable {
    final AddFansByJoinGroupActivity activity;
    final int postion;

    JoinGroupRefreshTask(AddFansByJoinGroupActivity activity, int postion) {
        this.activity = activity;
        this.postion = postion;
    }

    @Override
    public void run() {
        this.activity.showSaveSuccessDialog(1, this.postion);
        // Without a pendingCard only the success dialog is shown.
        if (this.activity.pendingCard != null) {
            this.activity.joinGroup(this.activity.pendingCard.id);
            this.activity.markJoined(this.activity.pendingCard.id);
        }
    }
}
