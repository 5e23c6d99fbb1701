/*
 * Shows a dialog with a text field prefilled from the constructor argument, a tip line and a
 * confirm button whose click handler the caller supplies. The caller reads the entered text back
 * with getText, and the close icon dismisses the dialog.
 */
package com.pelvavik.fanscat.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvavik.fanscat.R;

public class EditTextDialog extends Dialog implements android.view.View.OnClickListener {
    private EditText editText;
    private TextView tipView;
    private View confirmButton;

    public EditTextDialog(Context context, String text) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_edittext);
        editText = (EditText) findViewById(R.id.dialog_edittext_et_text);
        // Null or empty initial text leaves the field as the layout defines it.
        if (!TextUtils.isEmpty(text)) {
            editText.setText(text);
        }
        tipView = (TextView) findViewById(R.id.dialog_edittext_et_text_tip);
        confirmButton = findViewById(R.id.dialog_edittext_btn);
        findViewById(R.id.dialog_edittext_quit_logo).setOnClickListener(this);
    }

    /**
     * Returns the field's current content, which may be empty but is never null.
     */
    public String getText() {
        return editText.getText().toString();
    }

    public void setBtnListener(android.view.View.OnClickListener btnListener) {
        confirmButton.setOnClickListener(btnListener);
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_edittext_quit_logo:
                dismiss();
                break;
            default:
                break;
        }

    }
}
