/*
 * Shows the details of one GroupCard in a dialog with two caller-supplied buttons, a close icon
 * and a copy action for the card's ownNumber. The constructor stores the context and card and
 * fetches the system clipboard service. initViews then fills the views from the card's fields,
 * loading its two images through ImageManager. Clicks on the close and copy views come back to
 * onClick here, while the left and right buttons get their handlers later through the setters.
 */
package com.pelvavik.fanscat.view.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvavik.fanscat.R;
import com.pelvavik.fanscat.model.GroupCard;
import com.pelvavik.fanscat.bitmaputils.ImageManager;

public class GroupCardOfQQDialog extends Dialog implements android.view.View.OnClickListener {
    private Context context;
    private GroupCard cardInfo;
    private ClipboardManager clipboardManager;
    private View leftButton;
    private View rightButton;

    public GroupCardOfQQDialog(Context context, GroupCard info) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_group_card_info_of_qq);
        this.context = context;
        this.cardInfo = info;
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        initViews();
    }

    private void initViews() {
        leftButton = findViewById(R.id.dialog_group_card_info_of_qq_btn_left);
        rightButton = findViewById(R.id.dialog_group_card_info_of_qq_btn_right);
        findViewById(R.id.dialog_group_card_info_of_qq_quit_logo).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        // With no card, the text and image views keep their layout defaults and the copy view gets
        // no listener, which is why onClick can read cardInfo.ownNumber without a null check.
        if (cardInfo != null) {
            ((TextView) findViewById(R.id.dialog_group_card_info_of_qq_name)).setText(cardInfo.name);
            ImageView logoView = (ImageView) findViewById(R.id.dialog_group_card_info_of_qq_logo);
            // Each field is applied only when non-empty, so a null or empty value leaves the
            // layout's default text or image in place instead of blanking it.
            if (!TextUtils.isEmpty(cardInfo.photo)) {
                ImageManager.getInstance().display(cardInfo.photo, logoView);
            }
            TextView reasonView = (TextView) findViewById(R.id.dialog_group_card_info_of_qq_reason);
            if (!TextUtils.isEmpty(cardInfo.description)) {
                reasonView.setText(cardInfo.description);
            }
            ImageView qrView = (ImageView) findViewById(R.id.dialog_group_card_info_of_qq_qrcode);
            if (!TextUtils.isEmpty(cardInfo.matrixPhoto)) {
                // The QR image is passed ic_qrcode as its placeholder drawable.
                ImageManager.getInstance().displayWithPlaceholder(cardInfo.matrixPhoto, qrView, R.drawable.ic_qrcode);
            }
            TextView publishView = (TextView) findViewById(R.id.dialog_group_card_info_of_qq_publish_time);
            if (!TextUtils.isEmpty(cardInfo.timeDesc)) {
                publishView.setText(cardInfo.timeDesc);
            }
            TextView aliasView = (TextView) findViewById(R.id.dialog_group_card_info_of_qq_alias);
            if (!TextUtils.isEmpty(cardInfo.ownNumber)) {
                aliasView.setText(cardInfo.ownNumber);
            }
            findViewById(R.id.dialog_group_card_info_of_qq_alias_copy).setOnClickListener(this);
        }
    }

    /**
     * The null check covers a layout without this button. The listener replaces any earlier one
     * and does not dismiss the dialog.
     */
    public void setLeftBtnListener(android.view.View.OnClickListener btnListener) {
        if (leftButton != null) {
            leftButton.setOnClickListener(btnListener);
        }
    }

    public void setRightBtnListener(android.view.View.OnClickListener btnListener) {
        if (rightButton != null) {
            rightButton.setOnClickListener(btnListener);
        }
    }

    @SuppressLint("NewApi")
    public void copyToClipboard(String text) {
        // Replaces the system's primary clip with a plain-text clip that carries the given text
        // under the label "text".
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text",
                text));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_group_card_info_of_qq_alias_copy:
                // Copies the card's ownNumber as stored on the card, then confirms with a short
                // toast.
                copyToClipboard(cardInfo.ownNumber);
                Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
                break;
            case R.id.dialog_group_card_info_of_qq_quit_logo:
                dismiss();
                break;
            default:
                break;
        }
    }
}
