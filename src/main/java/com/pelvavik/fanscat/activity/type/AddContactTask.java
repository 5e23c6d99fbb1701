/*
 * Runnable that writes one card's name and phone number into the device contacts, then posts the
 * outcome to AddContactResultTask on the UI thread.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.model.FanCard;
import com.pelvavik.fanscat.utils.ContactsUtils;

class AddContactTask implements Runnable {
    final AddFansByEachOtherActivity activity;
    final FanCard card;

    AddContactTask(AddFansByEachOtherActivity activity, FanCard card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void run() {
        boolean result = false;
        try {
            // Any exception leaves result false, so the UI still gets the failure path.
            result = ContactsUtils.addContact(activity, card.name, card.phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new AddContactResultTask(this, result));
    }
}
