/*
 * Loads phone contacts into the activity's list. It then posts either the success or the failure
 * UI task to the UI thread.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.utils.ContactsUtils;

class ContactLoadTask implements Runnable {
    final ContactManualDelActivity activity;

    ContactLoadTask(ContactManualDelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ContactsUtils.loadPhoneContacts(this.activity, this.activity.contacts)) {
            // The select-all flag is set only on a successful load.
            this.activity.showSelectAll = true;
            this.activity.runOnUiThread(new ContactLoadUiTask(this));
            return;
        }
        // On failure the list is emptied before the failure task runs.
        this.activity.contacts.clear();
        this.activity.runOnUiThread(new ContactLoadFailUiTask(this));
    }
}
