/*
 * Listener for SMS SDK events on the user center. On success, a verified code or a smart
 * verification posts a login for the number in the mobile field, and a plain code request posts a
 * sent toast. On failure it closes the progress dialog and shows the error's JSON detail when
 * there is one.
 */
package com.pelvavik.fanscat.activity.type;

import android.text.TextUtils;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.pelvavik.fanscat.utils.Utils;

import org.json.JSONObject;

class UserCenterSmsCallback extends EventHandler {
    final UserCenterActivity activity;

    UserCenterSmsCallback(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterEvent(int event, int result, Object data) {
        // -1 表示事件成功完成
        if (result == SMSSDK.RESULT_COMPLETE) {
            // A verified code logs in only if the field still holds a valid mobile number.
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                // The number is read from the field when the callback runs, so edits made after
                // the request change which number logs in.
                final String phone = activity.mobileInput.getText().toString();
                if (Utils.isMobileNO(phone)) {
                    activity.runOnUiThread(new CodeVerifiedLoginTask(this, phone));
                }
            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                // 获取验证码
                boolean smart = (Boolean) data;
                // data is cast to Boolean here, and the smart branch skips the isMobileNO check
                // used for submitted codes.
                if (smart) {
                    final String phone = activity.mobileInput.getText().toString();
                    activity.runOnUiThread(new SmartVerifiedLoginTask(this, phone));
                } else {
                    activity.runOnUiThread(new CodeSentToastTask(this));
                }
            }
        } else {
            // 出错时 data 为 Throwable
            ((Throwable) data).printStackTrace();

            activity.runOnUiThread(new DismissLoadingTask(this));
            try {
                // A message that is not JSON throws and is caught below, so only the progress
                // dialog closes.
                String errorTxt = new JSONObject(((Throwable) data).getMessage()).optString("detail");
                if (!TextUtils.isEmpty(errorTxt)) {
                    activity.runOnUiThread(new ShowErrorToastTask(this, errorTxt));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
