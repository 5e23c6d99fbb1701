/*
 * Shows a dialog with two action buttons whose click handlers come from the caller through
 * setBtnListener, plus a close icon that the dialog handles itself by dismissing. The constructor
 * inflates the layout and keeps both button views, so setBtnListener can be called at any point
 * after construction.
 */
package com.pelvavik.fanscat.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pelvavik.fanscat.R;

public class AddMethodDialog extends Dialog implements android.view.View.OnClickListener {
    private View importContactsButton;
    private View saveQrcodeButton;

    public AddMethodDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_add_method);
        findViewById(R.id.dialog_add_method_quit_logo).setOnClickListener(this);
        importContactsButton = findViewById(R.id.dialog_add_method_btn_import_contacts);
        saveQrcodeButton = findViewById(R.id.dialog_add_method_btn_save_qrcode);
    }

    /**
     * Each listener replaces any earlier one on its button, and the dialog does not dismiss itself
     * on these clicks.
     */
    public void setBtnListener(android.view.View.OnClickListener importContactsListener, android.view.View.OnClickListener saveQrcodeListener) {
        importContactsButton.setOnClickListener(importContactsListener);
        saveQrcodeButton.setOnClickListener(saveQrcodeListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_add_method_quit_logo:
                dismiss();
                break;
            default:
                break;
        }
    }
}
