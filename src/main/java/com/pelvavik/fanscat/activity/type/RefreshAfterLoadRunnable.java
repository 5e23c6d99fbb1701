package com.pelvavik.fanscat.activity.type;

class RefreshAfterLoadRunnable implements Runnable {
    final AddFansByEachOtherActivity activity;
    final int position;

    RefreshAfterLoadRunnable(AddFansByEachOtherActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        // position is passed as the dialog's type, with a count of 1.
        activity.showSaveSuccessDialog(1, position);
        // The card is reported and marked added only when a current user is set.
        if (activity.currentUser != null) {
            activity.addFriendById(activity.currentUser.id);
            activity.markAddedById(activity.currentUser.id);
        }
    }
}
