package com.pelvavik.fanscat.activity.type;

import android.view.View;
import android.widget.TextView;

import com.pelvavik.fanscat.model.FanCard;

/**
 * Starts polishCard for the tapped card.
 */
class MyCardTabClickListener implements View.OnClickListener {
    final MyCardActivity activity;
    final TextView nameView;
    final TextView phoneView;

    MyCardTabClickListener(MyCardActivity activity, TextView nameView, TextView phoneView) {
        this.activity = activity;
        this.nameView = nameView;
        this.phoneView = phoneView;
    }

    @Override
    public void onClick(View view) {
        FanCard tag = (FanCard) view.getTag();
        // A view without a tag does nothing.
        if (tag != null) {
            // Both views are stored on the activity before polishCard is called.
            activity.polishButton = nameView;
            activity.polishTip = phoneView;
            activity.polishCard(tag.id);
        }
    }
}
