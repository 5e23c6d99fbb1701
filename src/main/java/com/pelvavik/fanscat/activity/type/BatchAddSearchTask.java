/*
 * Reports the outcome of run() back through runOnUiThread. On success it posts
 * SearchBatchRefreshTask with this task and the number of users switched to state 2, and on
 * failure it posts BatchAddFailureTask.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.model.FanUser;
import com.pelvavik.fanscat.utils.ContactsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Imports every contact whose selectState is 1. After a successful import those contacts become 2, and
 * the count is shown on the UI thread.
 */
class BatchAddSearchTask implements Runnable {
    final AddBySearchActivity activity;

    BatchAddSearchTask(AddBySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Collecting the selected users first means importContacts gets the whole selection in one
        // call, not one user at a time.
        List<FanUser> validUsers = new ArrayList<>();
        for (FanUser user : this.activity.userList.users) {
            if (user.selectState == 1) {
                validUsers.add(user);
            }
        }
        if (ContactsUtils.importContacts(this.activity, validUsers)) {
            // This second pass runs only after a successful import, so a failed import leaves
            // every state at 1. For example, with three of five users at state 1, count ends at 3
            // and those three become 2.
            int count = 0;
            for (FanUser user : this.activity.userList.users) {
                if (user.selectState != 1) {
                    continue;
                }
                ++count;
                user.selectState = 2;
            }
            this.activity.runOnUiThread(new SearchBatchRefreshTask(this, count));
        } else {
            this.activity.runOnUiThread(new BatchAddFailureTask(this));
        }
    }
}
