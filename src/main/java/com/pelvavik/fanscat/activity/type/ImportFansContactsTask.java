/*
 * Adds a phone contact for each fan card whose addedState is 1, reading only the list of the tab
 * selected in tabHost: the Weixin cards when isLeftFlag is true, else the QQ cards. It then posts
 * ImportFansResultUpdater with whether the loop finished.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.model.FanCard;
import com.pelvavik.fanscat.utils.ContactsUtils;

import java.util.List;

class ImportFansContactsTask implements Runnable {
    final AddFansByEachOtherActivity activity;

    ImportFansContactsTask(AddFansByEachOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean ret;
        // Any exception, for example from addContact, ends the loop and reports false. Contacts
        // added before the failure stay added.
        try {
            List<FanCard> cards = activity.tabHost.isLeftFlag() ? activity.weixinData.cards
                    : activity.qqData.cards;
            for (FanCard card : cards) {
                if (card.addedState != 1) {
                    continue;
                }
                ContactsUtils.addContact(activity, card.name, card.phoneNumber);
            }
            ret = true;
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        activity.runOnUiThread(new ImportFansResultUpdater(this, ret));
    }
}
