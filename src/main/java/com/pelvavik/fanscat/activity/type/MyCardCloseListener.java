/*
 * Close button for a logo dialog on the my-card screen; a click only dismisses that dialog.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.view.widget.CommonLogoDialog;

class MyCardCloseListener implements View.OnClickListener {
    final MyCardActivity activity;
    final CommonLogoDialog dialog;

    MyCardCloseListener(MyCardActivity activity, CommonLogoDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
