/*
 * Confirms province and city on the profile editor. Both names are mapped to ids through
 * DictionaryManager, and the label is updated. The commit button is refreshed after the dialog
 * closes.
 */
package com.pelvavik.fanscat.activity.type;

import android.text.TextUtils;
import android.view.View;

import com.pelvavik.fanscat.utils.DictionaryManager;
import com.pelvavik.fanscat.view.widget.RegionSelectDialog;

class RegionConfirmClick implements View.OnClickListener {
    final EditUserInfoActivity activity;
    final RegionSelectDialog dialog;

    RegionConfirmClick(EditUserInfoActivity activity, RegionSelectDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String provinceName = this.dialog.getSelProvince();
        String cityName = this.dialog.getSelCity();
        // If either name is empty, the previous ids and label are kept.
        if (!TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)) {
            this.activity.provinceId = DictionaryManager.getInstance().getRegionId(provinceName);
            // The city lookup uses the province id stored on the line above, so these two lines
            // must stay in this order.
            this.activity.cityId = DictionaryManager.getInstance().getCityId(activity.provinceId, cityName);
            this.activity.regionText.setText(provinceName + " " + cityName + " >");
        }
        this.dialog.dismiss();
        this.activity.updateCommitButton();
    }
}
