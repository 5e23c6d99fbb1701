/*
 * Shows an invitation text built from two lines, a copy button and three share targets that stay
 * disabled until the text has been copied. The constructor shows the lines joined by a newline and
 * disables the share layouts. A tap on the copy button in onClick puts the text on the clipboard,
 * enables the three layouts and swaps in their normal icons. The caller's single share listener,
 * set through setBtnListener, then receives taps from whichever layout was pressed.
 */
package com.pelvavik.fanscat.view.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavik.fanscat.R;

public class InvitationDialog extends Dialog implements android.view.View.OnClickListener {
    private Context context;
    private String firstLine;
    private String secondLine;
    private ClipboardManager clipboardManager;

    private TextView shareTextView;
    private View copyButton;
    private View weixinLayout;
    private View qqLayout;
    private View smsLayout;
    private ImageView weixinIcon;
    private ImageView qqIcon;
    private ImageView smsIcon;

    public InvitationDialog(Context context, String firstLine, String secondLine) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_invitation);
        this.context = context;
        this.firstLine = firstLine;
        this.secondLine = secondLine;
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        findViewById(R.id.dialog_invitation_quit_logo).setOnClickListener(this);
        shareTextView = (TextView) findViewById(R.id.dialog_invitation_iv_share_text);
        // The displayed text has a line break between the parts, but the text copied in onClick
        // does not: for "A" and "B" the screen shows two lines while the clipboard gets "AB".
        shareTextView.setText(firstLine + "\n" + secondLine);
        copyButton = findViewById(R.id.dialog_invitation_tv_copy);
        copyButton.setOnClickListener(this);

        weixinLayout = findViewById(R.id.dialog_invitation_layout_weixin);
        // A disabled view does not deliver clicks, so sharing stays blocked until the copy step
        // runs.
        weixinLayout.setEnabled(false);
        qqLayout = findViewById(R.id.dialog_invitation_layout_qq);
        qqLayout.setEnabled(false);
        smsLayout = findViewById(R.id.dialog_invitation_layout_sms);
        smsLayout.setEnabled(false);

        weixinIcon = (ImageView) findViewById(R.id.dialog_invitation_iv_weixin);
        qqIcon = (ImageView) findViewById(R.id.dialog_invitation_iv_qq);
        smsIcon = (ImageView) findViewById(R.id.dialog_invitation_iv_sms);

    }

    @SuppressLint("NewApi")
    public void copyToClipboard(String text) {
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text",
                text));
    }

    /**
     * One listener serves all three layouts, so it must tell them apart by view id. It only fires
     * once onClick has enabled them.
     */
    public void setBtnListener(android.view.View.OnClickListener btnListener) {
        weixinLayout.setOnClickListener(btnListener);
        qqLayout.setOnClickListener(btnListener);
        smsLayout.setOnClickListener(btnListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_invitation_tv_copy:
                copyToClipboard(firstLine + secondLine);
                weixinLayout.setEnabled(true);
                qqLayout.setEnabled(true);
                smsLayout.setEnabled(true);
                weixinIcon.setImageResource(R.drawable.ic_weixin_normal);
                qqIcon.setImageResource(R.drawable.ic_qq_normal);
                smsIcon.setImageResource(R.drawable.ic_sms_normal);
                break;
            case R.id.dialog_invitation_quit_logo:
                dismiss();
                break;
            default:
                break;
        }
    }
}
