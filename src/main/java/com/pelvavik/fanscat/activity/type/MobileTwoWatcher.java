package com.pelvavik.fanscat.activity.type;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.pelvavik.fanscat.utils.Utils;

/**
 * Field two's watcher: a valid number turns the next field on, anything else turns it off. The
 * watchers of fields three to five are the same but for the field they watch.
 */
class MobileTwoWatcher implements TextWatcher {
    final InvitationActivity activity;

    MobileTwoWatcher(InvitationActivity activity) {
        this.activity = activity;
    }

    /** Read on each edit: the watchers are made before the activity finds its fields. */
    EditText field() {
        return activity.mobileTwo;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.enableNextField(field(), Utils.isMobileNO(s.toString()));
    }
}
