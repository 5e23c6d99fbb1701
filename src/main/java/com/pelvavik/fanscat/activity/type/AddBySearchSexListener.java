/*
 * Applies a sex choice from its popup: closes the popup when present, shows the chosen string in
 * the sex label and reruns the activity's filters.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.view.widget.SexPopupWindow;

class AddBySearchSexListener implements SexPopupWindow.OnItemOnClickListener {
    final AddBySearchActivity activity;

    AddBySearchSexListener(AddBySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(String sex, int position) {
        if (activity.sexPopup != null)
            activity.sexPopup.dismiss();
        activity.sexText.setText(sex);
        activity.applyFilters();
    }
}
