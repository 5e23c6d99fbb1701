/*
 * Edit button for one card that opens the card-publish screen prefilled with the card captured at
 * construction and passes that card's own type.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.model.FanCard;
import com.pelvavik.fanscat.utils.Navigator;

class MyCardEditListener implements View.OnClickListener {
    final MyCardActivity activity;
    final FanCard card;

    MyCardEditListener(MyCardActivity activity, FanCard card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void onClick(View view) {
        Navigator.openCardPublishWithData(activity, card, card.type);
    }
}
