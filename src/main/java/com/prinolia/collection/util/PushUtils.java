/*
 * Fetches the push SDK's registration id with the application context from App, so callers need no
 * context of their own.
 */
package com.prinolia.collection.util;

import com.prinolia.collection.App;

import cn.jpush.android.api.JPushInterface;

public class PushUtils {

    /** The push SDK's registration id, or "" before the SDK has registered. */
    public static String getRegistrationId() {
        return JPushInterface.getRegistrationID(App.getApplication());
    }
}
