package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/** Stand-in for the push SDK's receiver base: hands the registration id that JPushInterface.init broadcasts to onRegister. */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unlike the SDK's receiver, only registration ids are dispatched here.
        String id = intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID);
        if (id != null) {
            onRegister(context, id);
        }
    }

    public void onRegister(Context context, String registrationId) {
    }
}
