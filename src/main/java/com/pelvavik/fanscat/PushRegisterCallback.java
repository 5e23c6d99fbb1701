/*
 * Receives the push registration result, logs the device token or the failure reason and detail,
 * and in both cases broadcasts the same status-update intent through the application.
 */
package com.pelvavik.fanscat;

import android.content.Intent;
import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;

class PushRegisterCallback implements IUmengRegisterCallback {
   final MyApplication app;

   PushRegisterCallback(MyApplication app) {
      this.app = app;
   }

   @Override
   public void onSuccess(String token) {
      Log.e("meili", "device token: " + token);
      // onFailure uses the same action string, so a receiver cannot tell success from failure by
      // the action alone.
      Intent intent = new Intent("com.umeng.message.example.action.UPDATE_STATUS");
      this.app.sendBroadcast(intent);
   }

   @Override
   public void onFailure(String reason, String detail) {
      String message = "register failed: " + reason + " " + detail;
      Log.e("meili", message);
      Intent intent = new Intent("com.umeng.message.example.action.UPDATE_STATUS");
      this.app.sendBroadcast(intent);
   }
}
