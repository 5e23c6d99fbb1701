/*
 * Turns the custom action of a tapped push notification into a navigation request. It reads an
 * integer "type" and an optional "data" string from the message extras and hands them to
 * DataManager as an event; a message without "type" is ignored.
 */
package com.pelvavik.fanscat;

import android.content.Context;
import android.util.Log;

import com.pelvavik.fanscat.data.DataManager;
import com.pelvavik.fanscat.utils.Navigator;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

class PushClickHandler extends UmengNotificationClickHandler {
   final MyApplication app;

   PushClickHandler(MyApplication app) {
      this.app = app;
   }

   @Override
   public void dealWithCustomAction(Context context, UMessage message) {
      if(message != null && message.extra != null && message.extra.containsKey("type")) {
         // Integer.valueOf throws NumberFormatException when the value is not a decimal integer,
         // so "3" gives 3 but "x" ends the handler.
         int type = Integer.valueOf(message.extra.get("type"));
         Log.e("meili", "type: " + type);
         String data = null;
         if(message.extra.containsKey("data")) {
            data = message.extra.get("data");
            Log.e("meili", "data: " + data);
         }

         Navigator.NavigationRequest request = new Navigator.NavigationRequest(type, data);
         DataManager.getInstance().notifyEvent55(request);
      }

   }
}
