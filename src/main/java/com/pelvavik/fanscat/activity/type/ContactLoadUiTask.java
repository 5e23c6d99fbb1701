/*
 * Completes a successful contact load on the UI thread. It stops the loading animation, toggles
 * the empty layout by whether any contacts were loaded, and refreshes the list.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.utils.Utils;

class ContactLoadUiTask implements Runnable {
    final ContactLoadTask task;

    ContactLoadUiTask(ContactLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Utils.stopLoadingAnimation(this.task.activity.findViewById(R.id.loading_layout));
        // Zero contacts still shows the empty layout even though the load succeeded.
        if (this.task.activity.contacts.size() > 0) {
            this.task.activity.emptyLayout.setVisibility(View.GONE);
        } else {
            this.task.activity.emptyLayout.setVisibility(View.VISIBLE);
        }
        this.task.activity.refreshList();
    }
}
