package com.pelvavik.fanscat.activity.type;

import android.widget.EditText;

/**
 * Field three's watcher: a valid number turns the next field on, anything else turns it off.
 */
class MobileThreeWatcher extends MobileTwoWatcher {

    MobileThreeWatcher(InvitationActivity activity) {
        super(activity);
    }

    @Override
    EditText field() {
        return activity.mobileThree;
    }
}
