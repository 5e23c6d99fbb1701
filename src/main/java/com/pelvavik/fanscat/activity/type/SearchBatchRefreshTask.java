package com.pelvavik.fanscat.activity.type;

import android.widget.Toast;

import com.pelvavik.fanscat.utils.DialogUtils;

/**
 * Runs after a batch search. The list always refreshes; the import is reported only when count is
 * positive.
 */
class SearchBatchRefreshTask implements Runnable {
    final BatchAddSearchTask owner;
    final int count;

    SearchBatchRefreshTask(BatchAddSearchTask owner, int count) {
        this.owner = owner;
        this.count = count;
    }

    @Override
    public void run() {
        DialogUtils.dismissProgressDialog();
        this.owner.activity.refreshList();
        // A zero or negative count shows a hint toast instead and reports nothing.
        if (count > 0) {
            this.owner.activity.showImportResult(count);
            this.owner.activity.requestImportContacts(this.owner.activity.userList.users);
        } else {
            Toast.makeText(this.owner.activity, "\u70b9\u51fb\u53f3\u4e0b\u89d2\"" + "\u6362\u4e00\u6279" + "\"\n" + "\u518d\u8fdb\u884c\u5bfc\u5165\u901a\u8baf\u5f55\u5427", Toast.LENGTH_SHORT).show();
        }
    }
}
