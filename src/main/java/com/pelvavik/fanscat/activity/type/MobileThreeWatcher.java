package com.pelvavik.fanscat.activity.type;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelvavik.fanscat.utils.Utils;

/**
 * Field three's watcher: a valid number turns the next field on, anything else turns it off.
 */
class MobileThreeWatcher implements TextWatcher {
    final InvitationActivity activity;

    MobileThreeWatcher(InvitationActivity activity) {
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
        activity.showInputValid(activity.mobileThree, Utils.isMobileNO(s.toString()));
    }
}
