package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.model.FanUser;
import com.pelvavik.fanscat.utils.ContactsUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Imports the given friends into the device contacts, then reports the result on the UI thread.
 */
class ImportFriendsTask implements Runnable {
    final LittleRedFlowersActivity activity;
    final ArrayList friends;

    ImportFriendsTask(LittleRedFlowersActivity activity, ArrayList friends) {
        this.activity = activity;
        this.friends = friends;
    }

    @Override
    public void run() {
        // The same list is later handed to requestContactImport, so its items are changed in place.
        boolean result = ContactsUtils.importContacts(activity, friends);
        if (result) {
            // selectState is set to 2 on every friend only when the import succeeds.
            Iterator it = friends.iterator();
            while (it.hasNext()) {
                FanUser user = (FanUser) it.next();
                user.selectState = 2;
            }
            activity.runOnUiThread(new FriendsImportSuccessTask(this));
        } else {
            activity.runOnUiThread(new FriendsImportFailureTask(this));
        }
    }
}
