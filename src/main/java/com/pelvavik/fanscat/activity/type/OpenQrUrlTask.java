/*
 * Closes the progress dialog and opens the given URL with a VIEW intent from the join-group
 * activity.
 */
package com.pelvavik.fanscat.activity.type;

import android.content.Intent;
import android.net.Uri;

import com.pelvavik.fanscat.utils.DialogUtils;

class OpenQrUrlTask implements Runnable {
    final AddFansByJoinGroupActivity activity;
    final String url;

    OpenQrUrlTask(AddFansByJoinGroupActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        DialogUtils.dismissProgressDialog();
        // If no installed app can handle the URI, startActivity throws ActivityNotFoundException.
        this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.url)));
    }
}
