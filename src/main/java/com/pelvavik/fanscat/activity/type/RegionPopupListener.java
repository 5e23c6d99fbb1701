/*
 * Reacts to a choice in the region popup. onSure shows the chosen region and onItemAllClick shows
 * "全部省市" (all provinces and cities). Each closes the popup if present and reloads page 1 with the
 * same loadPage arguments.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.view.widget.RegionPopupWindow;

class RegionPopupListener implements RegionPopupWindow.OnItemOnClickListener {
    final AddFansByEachOtherActivity activity;

    RegionPopupListener(AddFansByEachOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSure(String region) {
        // With regionPopup null, the text and reload steps below still run.
        if (this.activity.regionPopup != null) {
            this.activity.regionPopup.dismiss();
        }
        this.activity.regionText.setText(region);
        this.activity.loadPage(1, true, true, false);
    }

    @Override
    public void onItemAllClick() {
        if (this.activity.regionPopup != null) {
            this.activity.regionPopup.dismiss();
        }
        this.activity.regionText.setText("全部省市");
        this.activity.loadPage(1, true, true, false);
    }
}
