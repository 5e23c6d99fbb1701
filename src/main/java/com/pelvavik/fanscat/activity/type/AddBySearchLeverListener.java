/*
 * Applies a level choice from the level popup: it closes the popup when one exists, shows the
 * chosen value in the level label and reruns the activity's filtering.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.data.request.ValueHolder;
import com.pelvavik.fanscat.view.widget.LeverPopupWindow;

class AddBySearchLeverListener implements LeverPopupWindow.OnItemOnClickListener {
    final AddBySearchActivity activity;

    AddBySearchLeverListener(AddBySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ValueHolder lever, int index) {
        if (activity.leverPopup != null)
            activity.leverPopup.dismiss();
        activity.leverText.setText(lever.value);
        activity.applyFilters();
    }
}
