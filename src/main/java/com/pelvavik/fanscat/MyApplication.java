/*
 * On process start, keeps the application context in a static field, sets up the image manager,
 * restores any saved login into UserSession, and registers for push messages with this package's
 * register callback and click handler.
 */
package com.pelvavik.fanscat;

import android.app.Application;
import android.content.Context;

import com.pelvavik.fanscat.bitmaputils.ImageManager;
import com.pelvavik.fanscat.model.PrefsHelper;
import com.umeng.message.PushAgent;

public class MyApplication extends Application {
   public static Context appContext;

   @Override
   public void onCreate() {
      super.onCreate();
      appContext = getApplicationContext();
      ImageManager.getInstance().init(getApplicationContext());
      // Application.onCreate runs before any activity is created, so the first screen already sees
      // a restored login.
      PrefsHelper.restoreSession(getApplicationContext());
      PushAgent pushAgent = PushAgent.getInstance(this);
      pushAgent.setDebugMode(false);
      pushAgent.register(new PushRegisterCallback(this));
      pushAgent.setNotificationClickHandler(new PushClickHandler(this));
   }
}
