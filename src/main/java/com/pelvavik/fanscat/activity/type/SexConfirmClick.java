/*
 * Confirms the sex choice on the profile editor. A non-empty label stores the dialog's id and
 * shows the label, and the commit button is refreshed after the dialog closes.
 */
package com.pelvavik.fanscat.activity.type;

import android.text.TextUtils;
import android.view.View;

import com.pelvavik.fanscat.view.widget.SexSelectDialog;

class SexConfirmClick implements View.OnClickListener {
    final EditUserInfoActivity activity;
    final SexSelectDialog dialog;

    SexConfirmClick(EditUserInfoActivity activity, SexSelectDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String name = dialog.getText();
        if (!TextUtils.isEmpty(name)) {
            // The stored value is the dialog's id, not the label text.
            this.activity.sex = dialog.getId();
            this.activity.sexText.setText(name + " >");
        }
        this.dialog.dismiss();
        this.activity.updateCommitButton();
    }
}
