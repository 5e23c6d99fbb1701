/*
 * Confirms the identity tags on the profile editor. Each selected name is mapped to an id through
 * DictionaryManager and the names are joined into a label. The commit button is refreshed after
 * the dialog closes.
 */
package com.pelvavik.fanscat.activity.type;

import android.text.TextUtils;
import android.view.View;

import com.pelvavik.fanscat.utils.DictionaryManager;
import com.pelvavik.fanscat.view.widget.PropertySelectDialog;

import java.util.ArrayList;
import java.util.Iterator;

class TagConfirmClick implements View.OnClickListener {
    final EditUserInfoActivity activity;
    final PropertySelectDialog dialog;

    TagConfirmClick(EditUserInfoActivity activity, PropertySelectDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> nameResult = this.dialog.getSelResult();
        // An empty selection keeps the previous ids and label.
        if (nameResult.size() > 0) {
            // Cleared first so the new selection replaces the old ids instead of adding to them.
            this.activity.propertyIds.clear();
            String propertyName = "";
            Iterator it = nameResult.iterator();
            while (it.hasNext()) {
                String name = (String) it.next();
                // Ids are added in the same order as the names appear in the label.
                this.activity.propertyIds.add(Integer.valueOf(DictionaryManager.getInstance().getIdentityId(name)));
                propertyName = propertyName + name + " ";
            }
            // Names A and B give "A B >".
            if (!TextUtils.isEmpty(propertyName)) {
                propertyName = propertyName + ">";
                this.activity.propertyText.setText(propertyName);
            }
        }
        this.dialog.dismiss();
        this.activity.updateCommitButton();
    }
}
