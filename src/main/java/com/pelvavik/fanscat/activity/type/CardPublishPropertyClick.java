/*
 * Confirms the tag choice on the card-publish screen. It joins the selected names into a label,
 * shows it, and copies the selected ids into the display bean when displayMode is set or into the
 * publish request otherwise. The dialog closes in every case.
 */
package com.pelvavik.fanscat.activity.type;

import android.text.TextUtils;
import android.view.View;

import com.pelvavik.fanscat.view.widget.PropertySelectDialog;

class CardPublishPropertyClick implements View.OnClickListener {
    final CardPublishActivity activity;
    final PropertySelectDialog dialog;

    CardPublishPropertyClick(CardPublishActivity activity, PropertySelectDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Names A and B build "A B ", and a ">" is then appended to give "A B >".
        String label = "";
        for (String name : dialog.getSelResult()) {
            label = label + name + " ";
        }
        // An empty selection leaves the label and both id lists untouched.
        if (!TextUtils.isEmpty(label)) {
            label = label + ">";
            this.activity.propertySelectText.setText(label);
            if (this.activity.displayMode) {
                // Clearing before addAll replaces the earlier ids instead of merging with them.
                this.activity.displayBean.tagIds.clear();
                this.activity.displayBean.tagIds.addAll(this.dialog.getSelIdResult());
            } else {
                this.activity.publishRequest.tagIds.clear();
                this.activity.publishRequest.tagIds.addAll(this.dialog.getSelIdResult());
            }
        }
        this.dialog.dismiss();
    }
}
