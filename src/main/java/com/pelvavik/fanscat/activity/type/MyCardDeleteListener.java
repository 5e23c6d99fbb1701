/*
 * Confirm button of the delete query dialog: deletes the activity's selected card by id, then
 * closes the dialog.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.view.widget.QueryDialog;

class MyCardDeleteListener implements View.OnClickListener {
    final MyCardActivity activity;
    final QueryDialog dialog;

    MyCardDeleteListener(MyCardActivity activity, QueryDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // selectedCard must already be set, as MyCardItemClickListener does before showing the
        // confirmation.
        activity.deleteCardById(activity.selectedCard.id);
        dialog.dismiss();
    }
}
