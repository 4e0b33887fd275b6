package com.prinolia.collection.receiver;

import android.content.Context;

import cn.jpush.android.service.JPushMessageReceiver;

import com.prinolia.collection.util.LogUtils2;

public class MyJPushReceiver extends JPushMessageReceiver {

    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
        LogUtils2.e("MyJPushReceiver", "s = " + s);
    }
}
