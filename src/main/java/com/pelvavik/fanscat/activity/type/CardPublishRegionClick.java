/*
 * Confirms a province and city choice on the card-publish screen and shows it as a label. Both
 * names are resolved to ids through DictionaryManager. The ids go to the display bean when
 * displayMode is set and to the publish request otherwise.
 */
package com.pelvavik.fanscat.activity.type;

import android.text.TextUtils;
import android.view.View;

import com.pelvavik.fanscat.utils.DictionaryManager;
import com.pelvavik.fanscat.view.widget.RegionSelectDialog;

class CardPublishRegionClick implements View.OnClickListener {
    final CardPublishActivity activity;
    final RegionSelectDialog dialog;

    CardPublishRegionClick(CardPublishActivity activity, RegionSelectDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String provinceName = dialog.getSelProvince();
        String cityName = dialog.getSelCity();
        // Both names must be non-empty. Otherwise nothing changes and the dialog just closes.
        if (!TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)) {
            this.activity.regionSelectText.setText(provinceName + " " + cityName + " >");
            if (this.activity.displayMode) {
                // The region id is looked up and stored first because the city lookup on the next
                // line takes it as its first argument.
                this.activity.displayBean.regionId = DictionaryManager.getInstance().getRegionId(provinceName);
                this.activity.displayBean.cityId = DictionaryManager.getInstance().getCityId(this.activity.displayBean.regionId, cityName);
            } else {
                // The same ordering as above: the stored region id feeds the city lookup.
                this.activity.publishRequest.regionId = DictionaryManager.getInstance().getRegionId(provinceName);
                this.activity.publishRequest.cityId = DictionaryManager.getInstance().getCityId(this.activity.publishRequest.regionId, cityName);
            }
        }
        this.dialog.dismiss();
    }
}
