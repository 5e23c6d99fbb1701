package com.pelvavik.fanscat.activity.type;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelvavik.fanscat.utils.Utils;

/**
 * Field five's watcher. The last field has no next field, so showInputValid changes nothing for
 * it.
 */
class MobileFiveWatcher implements TextWatcher {
    final InvitationActivity activity;

    MobileFiveWatcher(InvitationActivity activity) {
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
        activity.showInputValid(activity.mobileFive, Utils.isMobileNO(s.toString()));
    }
}
