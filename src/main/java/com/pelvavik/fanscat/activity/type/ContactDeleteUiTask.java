/*
 * Finishes a contact deletion on the UI thread. It closes the progress dialog, shows the empty
 * layout only when no contacts remain, and refreshes the list.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.utils.DialogUtils;

class ContactDeleteUiTask implements Runnable {
    final ContactDeleteTask task;

    ContactDeleteUiTask(ContactDeleteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        DialogUtils.dismissProgressDialog();
        if (this.task.activity.contacts.size() > 0) {
            this.task.activity.emptyLayout.setVisibility(View.GONE);
        } else {
            this.task.activity.emptyLayout.setVisibility(View.VISIBLE);
        }
        this.task.activity.refreshList();
    }
}
