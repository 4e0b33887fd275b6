/*
 * Receives JPush messages and, on registration, lets the base class handle the event first, then
 * logs the registration id under the MyJPushReceiver tag.
 */
package com.prinolia.collection.receiver;

import android.content.Context;

import cn.jpush.android.service.JPushMessageReceiver;

import com.prinolia.collection.util.LogUtils;

public class MyJPushReceiver extends JPushMessageReceiver {

    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        LogUtils.e("MyJPushReceiver", "s = " + registrationId);
    }
}
