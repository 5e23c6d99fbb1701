/*
 * When a sort option is picked, it closes the sort popup if it exists and shows the option's
 * caption in sortText. It then reloads page 1 with loadPage(1, true, true, false).
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.view.widget.SortPopupWindow;

class SortPopupListener implements SortPopupWindow.OnItemOnClickListener {
    final AddFansByEachOtherActivity activity;

    SortPopupListener(AddFansByEachOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(String cap, int position) {
        if (this.activity.sortPopup != null) {
            this.activity.sortPopup.dismiss();
        }
        this.activity.sortText.setText(cap);
        this.activity.loadPage(1, true, true, false);
    }
}
