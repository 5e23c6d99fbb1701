/*
 * Reacts to a choice in the property popup. Both callbacks close the popup if it exists and put
 * the chosen value, or "全部属性" (all properties) for the all item, into propertyText. Both then
 * reload page 1 with loadPage(1, true, true, false).
 */
package com.pelvavik.fanscat.activity.type;

import com.pelvavik.fanscat.data.request.ValueHolder;
import com.pelvavik.fanscat.view.widget.PropertyPopupWindow;

class PropertyPopupListener implements PropertyPopupWindow.OnItemOnClickListener {
    final AddFansByEachOtherActivity activity;

    PropertyPopupListener(AddFansByEachOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ValueHolder property, int position) {
        // propertyPopup is a field that can be null, and the text update and reload still happen
        // when it is.
        if (this.activity.propertyPopup != null) {
            this.activity.propertyPopup.dismiss();
        }
        this.activity.propertyText.setText(property.value);
        this.activity.loadPage(1, true, true, false);
    }

    @Override
    public void onItemAllClick() {
        if (this.activity.propertyPopup != null) {
            this.activity.propertyPopup.dismiss();
        }
        this.activity.propertyText.setText("全部属性");
        this.activity.loadPage(1, true, true, false);
    }
}
