/*
 * Runnable that deletes the contacts marked selected through ContactsUtils, then posts
 * ContactDeleteUiTask to the UI thread to update the screen.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.data.request.ItemInfo;
import com.pelvavik.fanscat.utils.ContactsUtils;

import java.util.ArrayList;

class ContactDeleteTask implements Runnable {
    final ContactManualDelActivity activity;

    ContactDeleteTask(ContactManualDelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Selected items are gathered into a separate list first, so the activity's list is
            // not modified while it is being iterated.
            ArrayList<ItemInfo> delList = new ArrayList<>();
            for (ItemInfo item : this.activity.contacts) {
                if (item.selected) {
                    delList.add(item);
                }
            }
            // Items leave the in-memory list only when clearContacts reports success. On false the
            // list stays as it was.
            if (ContactsUtils.clearContacts(this.activity, delList)) {
                for (ItemInfo item : delList) {
                    this.activity.contacts.remove(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted after the try block, so the UI update runs even if deletion threw.
        this.activity.runOnUiThread(new ContactDeleteUiTask(this));
    }
}
