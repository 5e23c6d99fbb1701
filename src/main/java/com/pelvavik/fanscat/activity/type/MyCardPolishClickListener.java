/*
 * Polish button for one card. It takes the FanCard from the clicked view's tag and, when one is
 * present, hands this listener's button and tip views to the activity before asking it to polish
 * that card by id.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;
import android.widget.TextView;

import com.pelvavik.fanscat.model.FanCard;

class MyCardPolishClickListener implements View.OnClickListener {
    final MyCardActivity activity;
    final TextView polishButton;
    final TextView polishTip;

    MyCardPolishClickListener(MyCardActivity activity, TextView polishButton, TextView polishTip) {
        this.activity = activity;
        this.polishButton = polishButton;
        this.polishTip = polishTip;
    }

    @Override
    public void onClick(View view) {
        FanCard tag = (FanCard) view.getTag();
        if (tag != null) {
            activity.polishButton = polishButton;
            activity.polishTip = polishTip;
            activity.polishCard(tag.id);
        }
    }
}
