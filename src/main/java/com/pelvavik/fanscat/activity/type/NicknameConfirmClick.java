/*
 * Checks a nickname typed in the dialog before saving it on the profile editor. On failure it
 * shows a tip in the dialog and leaves the dialog open.
 */
package com.pelvavik.fanscat.activity.type;

import android.text.TextUtils;
import android.view.View;

import com.pelvavik.fanscat.utils.Utils;
import com.pelvavik.fanscat.view.widget.EditTextDialog;

class NicknameConfirmClick implements View.OnClickListener {
    final EditUserInfoActivity activity;
    final EditTextDialog dialog;

    NicknameConfirmClick(EditUserInfoActivity activity, EditTextDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String nickname = this.dialog.getText();
        // Empty input is rejected before the length check runs.
        if (TextUtils.isEmpty(nickname)) {
            this.dialog.setTip("\u6635\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        // Length is measured in units where a Chinese character counts twice
        int length = Utils.getChineseLength(nickname);
        // Accepts 4 to 12 inclusive.
        if (length < 4 || length > 12) {
            // A length of 3 is rejected and 4 is accepted; 12 passes and 13 fails.
            this.dialog.setTip("\u6635\u79f0\u957f\u5ea6\u9700\u57282~6\u4e2a\u6c49\u5b57\u4ee5\u5185");
            return;
        }
        // Only a valid name reaches here. It is stored and shown with " >" before the dialog
        // closes.
        this.activity.nickname = nickname;
        this.activity.nicknameText.setText(nickname + " >");
        this.dialog.dismiss();
    }
}
