/*
 * Dialog button that closes the add-method dialog first and then asks the activity to save the
 * batch of QR codes.
 */
package com.pelvavik.fanscat.activity.type;

import android.view.View;

import com.pelvavik.fanscat.view.widget.AddMethodDialog;

class AddMethodSaveQrListener implements View.OnClickListener {
    final AddFansByEachOtherActivity activity;
    final AddMethodDialog dialog;

    AddMethodSaveQrListener(AddFansByEachOtherActivity activity, AddMethodDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.saveBatchQrcode();
    }
}
