package com.pelvavik.fanscat.activity.type;

import android.widget.EditText;

/**
 * Field five's watcher. The last field has no next field, so enableNextField changes nothing for
 * it.
 */
class MobileFiveWatcher extends MobileTwoWatcher {

    MobileFiveWatcher(InvitationActivity activity) {
        super(activity);
    }

    @Override
    EditText field() {
        return activity.mobileFive;
    }
}
