/*
 * Applies a region choice from the province popup. Both callbacks close the popup if it exists,
 * write a label into the region text and rerun the activity's filters.
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.data.request.ValueHolder;
import com.pelvavik.fanscat.view.widget.ProvincePopupWindow;

class AddBySearchProvinceListener implements ProvincePopupWindow.OnItemOnClickListener {
    final AddBySearchActivity activity;

    AddBySearchProvinceListener(AddBySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ValueHolder province, int index) {
        if (activity.regionPopup != null)
            activity.regionPopup.dismiss();
        activity.regionText.setText(province.value);
        activity.applyFilters();
    }

    @Override
    public void onItemAllClick() {
        if (activity.regionPopup != null)
            activity.regionPopup.dismiss();
        // The all-provinces item brings no ValueHolder, so a fixed label is shown in its place.
        activity.regionText.setText("全部省份");
        activity.applyFilters();
    }
}
