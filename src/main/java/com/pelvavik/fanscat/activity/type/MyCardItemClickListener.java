/*
 * Click handler for card items that reads the FanCard from the view's tag, stores it as the
 * activity's selected card and shows the delete confirmation; untagged views are ignored.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.model.FanCard;

class MyCardItemClickListener implements View.OnClickListener {
    final MyCardActivity activity;

    MyCardItemClickListener(MyCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getTag() != null) {
            activity.selectedCard = (FanCard) view.getTag();
            activity.showDeleteConfirmDialog();
        }
    }
}
