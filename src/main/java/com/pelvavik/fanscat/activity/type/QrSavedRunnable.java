package com.pelvavik.fanscat.activity.type;

class QrSavedRunnable implements Runnable {
    final AddFansByEachOtherActivity activity;
    final int type;

    QrSavedRunnable(AddFansByEachOtherActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void run() {
        activity.showSaveSuccessDialog(1, type);
        // The card is reported and marked added only when a current user is set.
        if (activity.currentUser != null) {
            activity.addFriendById(activity.currentUser.id);
            activity.markAddedById(activity.currentUser.id);
        }
    }
}
