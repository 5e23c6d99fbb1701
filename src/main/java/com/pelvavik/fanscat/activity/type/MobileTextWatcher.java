package com.pelvavik.fanscat.activity.type;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.pelvavik.fanscat.utils.Utils;

/**
 * Turns the next field and the commit button on or off and updates the mobile tip on every edit.
 */
class MobileTextWatcher implements TextWatcher {
    final InvitationActivity activity;

    MobileTextWatcher(InvitationActivity activity) {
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
        // The tip flag is true for a valid non-empty number or for an empty field, and false for
        // any other invalid text.
        String mobileNumber = s.toString();
        if (Utils.isMobileNO(mobileNumber)) {
            // The next field follows Utils.isMobileNO alone; the tip flag also depends on whether
            // the field is empty.
            activity.enableNextField(activity.mobileOne, true);
            if (!TextUtils.isEmpty(mobileNumber)) {
                activity.updateMobileTip(true);
            } else {
                activity.updateMobileTip(false);
            }
        } else {
            activity.enableNextField(activity.mobileOne, false);
            if (TextUtils.isEmpty(mobileNumber)) {
                activity.updateMobileTip(true);
            } else {
                activity.updateMobileTip(false);
            }
        }
    }
}
