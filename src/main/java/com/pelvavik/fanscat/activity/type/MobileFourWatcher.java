package com.pelvavik.fanscat.activity.type;

import android.widget.EditText;

/**
 * Field four's watcher: a valid number turns the next field on, anything else turns it off.
 */
class MobileFourWatcher extends MobileTwoWatcher {

    MobileFourWatcher(InvitationActivity activity) {
        super(activity);
    }

    @Override
    EditText field() {
        return activity.mobileFour;
    }
}
