package com.pelvavik.fanscat.activity.type;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelvavik.fanscat.utils.Utils;

/**
 * Field two's watcher: a valid number turns the next field on, anything else turns it off.
 */
class MobileTwoWatcher implements TextWatcher {
    final InvitationActivity activity;

    MobileTwoWatcher(InvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.showInputValid(activity.mobileTwo, Utils.isMobileNO(s.toString()));
    }
}
