/*
 * Shows the details of one GroupCard in a dialog with one caller-supplied button, a close icon and
 * a copy action for the card's ownNumber. The constructor keeps the context and card and fetches
 * the clipboard service. initViews then reads the card's fields into the views and passes its two
 * image fields to ImageManager. Close and copy clicks are handled by onClick here, while the main
 * button's handler arrives later through setBtnListener.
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

public class GroupCardOfWeixinDialog extends Dialog implements android.view.View.OnClickListener {
    private Context context;
    private GroupCard cardInfo;
    private ClipboardManager clipboardManager;
    private View button;

    public GroupCardOfWeixinDialog(Context context, GroupCard info) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_group_card_info_of_weixin);
        this.context = context;
        this.cardInfo = info;
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        initViews();
    }

    private void initViews() {
        button = findViewById(R.id.dialog_group_card_info_of_weixin_btn);
        findViewById(R.id.dialog_group_card_info_of_weixin_quit_logo).setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        // A null card leaves every view at its layout default and registers no copy listener, so
        // onClick only reaches cardInfo.ownNumber when a card exists.
        if (cardInfo != null) {
            ((TextView) findViewById(R.id.dialog_group_card_info_of_weixin_name)).setText(cardInfo.name);
            ImageView logoView = (ImageView) findViewById(R.id.dialog_group_card_info_of_weixin_logo);
            // Null or empty fields are skipped one by one, so each such view keeps its layout
            // default rather than being cleared.
            if (!TextUtils.isEmpty(cardInfo.photo)) {
                ImageManager.getInstance().display(cardInfo.photo, logoView);
            }
            TextView reasonView = (TextView) findViewById(R.id.dialog_group_card_info_of_weixin_reason);
            if (!TextUtils.isEmpty(cardInfo.description)) {
                reasonView.setText(cardInfo.description);
            }

            ImageView qrView = (ImageView) findViewById(R.id.dialog_group_card_info_of_weixin_qrcode);
            if (!TextUtils.isEmpty(cardInfo.matrixPhoto)) {
                ImageManager.getInstance().displayWithPlaceholder(cardInfo.matrixPhoto, qrView, R.drawable.ic_qrcode);
            }

            TextView publishView = (TextView) findViewById(R.id.dialog_group_card_info_of_weixin_publish_time);
            if (!TextUtils.isEmpty(cardInfo.timeDesc)) {
                publishView.setText(cardInfo.timeDesc);
            }

            TextView aliasView = (TextView) findViewById(R.id.dialog_group_card_info_of_weixin_alias);
            if (!TextUtils.isEmpty(cardInfo.ownNumber)) {
                aliasView.setText(cardInfo.ownNumber);
            }
            findViewById(R.id.dialog_group_card_info_of_weixin_alias_copy).setOnClickListener(this);
        }
    }

    /**
     * Guarded against a missing button view. The caller's listener replaces any earlier one, and
     * the dialog stays open unless that listener dismisses it.
     */
    public void setBtnListener(android.view.View.OnClickListener btnListener) {
        if (button != null) {
            button.setOnClickListener(btnListener);
        }
    }

    @SuppressLint("NewApi")
    public void copyToClipboard(String text) {
        // Sets a plain-text clip labelled "text" as the primary clip of the clipboard service
        // fetched in the constructor.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text",
                text));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_group_card_info_of_weixin_alias_copy:
                // Copies the stored ownNumber and then shows a short toast on the dialog's
                // context.
                copyToClipboard(cardInfo.ownNumber);
                Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
                break;
            case R.id.dialog_group_card_info_of_weixin_quit_logo:
                dismiss();
                break;
            default:
                break;
        }
    }
}
