/*
 * Confirms the industry choice on the profile editor. The selected name is mapped to an id through
 * DictionaryManager and shown with a trailing ">". Then the dialog closes and the commit button
 * state is updated.
 */
package com.pelvavik.fanscat.activity.type;

import android.text.TextUtils;
import android.view.View;

import com.pelvavik.fanscat.utils.DictionaryManager;
import com.pelvavik.fanscat.view.widget.IndustrySelectDialog;

class IndustryConfirmClick implements View.OnClickListener {
    final EditUserInfoActivity activity;
    final IndustrySelectDialog dialog;

    IndustryConfirmClick(EditUserInfoActivity activity, IndustrySelectDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String name = this.dialog.getSelText();
        // An empty name leaves both the id and the label as they were.
        if (!TextUtils.isEmpty(name)) {
            this.activity.industryId = DictionaryManager.getInstance().getIndustryId(name);
            this.activity.industryText.setText(name + ">");
        }
        // updateCommitButton runs even when nothing changed, so the button is re-evaluated after
        // every confirm.
        this.dialog.dismiss();
        this.activity.updateCommitButton();
    }
}
