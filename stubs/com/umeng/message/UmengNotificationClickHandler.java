// Stand-in for the Umeng push SDK's com.umeng.message.UmengNotificationClickHandler: the app
// subclasses it to act on a clicked notification's custom action.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage message) {
    }
}
