/*
 * Closes the progress dialog, then starts an ACTION_VIEW intent on the activity. The intent's data
 * is the stored url string parsed with Uri.parse, so the system chooses which app opens it.
 */
package com.pelvavik.fanscat.activity.type;

import android.content.Intent;
import android.net.Uri;

import com.pelvavik.fanscat.utils.DialogUtils;

class OpenUrlTask implements Runnable {
    final AddFansByEachOtherActivity activity;
    final String url;

    OpenUrlTask(AddFansByEachOtherActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        DialogUtils.dismissProgressDialog();
        this.activity.startActivity(new Intent(
                "android.intent.action.VIEW", Uri.parse(this.url)));
    }
}
