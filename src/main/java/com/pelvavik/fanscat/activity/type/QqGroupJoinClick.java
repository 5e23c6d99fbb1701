/*
 * One-tap join for a QQ group card. If QQ is installed and the card has a QR image, it shows a
 * progress dialog, joins and marks the group, then downloads the QR. If QQ is missing, it shows a
 * toast instead.
 */
package com.pelvavik.fanscat.activity.type;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pelvavik.fanscat.model.GroupCard;
import com.pelvavik.fanscat.stats.AppConstants;
import com.pelvavik.fanscat.utils.AppLauncher;
import com.pelvavik.fanscat.utils.DialogUtils;
import com.pelvavik.fanscat.utils.QrCodeUtils;
import com.pelvavik.fanscat.view.widget.GroupCardOfQQDialog;

class QqGroupJoinClick implements View.OnClickListener {
    final AddFansByJoinGroupActivity activity;
    final GroupCardOfQQDialog dialog;
    final GroupCard info;

    QqGroupJoinClick(AddFansByJoinGroupActivity activity, GroupCardOfQQDialog dialog, GroupCard info) {
        this.activity = activity;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed up front, so every branch below ends with it closed.
        this.dialog.dismiss();
        if (AppLauncher.isQqInstalled(this.activity)) {
            if (!TextUtils.isEmpty(this.info.matrixPhoto)) {
                DialogUtils.showProgressDialog(this.activity, "\u4e00\u952e\u52a0\u7fa4\u4e2d...");
                this.activity.joinGroup(this.info.id);
                this.activity.markJoined(this.info.id);
                // Unlike the save handler, this uses downloadQrAsync and leaves pendingCard alone,
                // since the join already happened above.
                QrCodeUtils.downloadQrAsync(this.info.matrixPhoto, this.info.id + ".jpg", AppConstants.TYPE_FIVE);
                return;
            }
            // A card without a QR image does nothing more, and no toast is shown.
            return;
        }
        Toast.makeText(this.activity, "\u8bf7\u5148\u5b89\u88c5\u6700\u65b0\u7248\u7684QQ", Toast.LENGTH_SHORT).show();
    }
}
