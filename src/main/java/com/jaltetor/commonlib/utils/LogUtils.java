/*
 * Log wrappers: d and i print only while debug is true, and e always prints. String.valueOf turns
 * a null message into "null" instead of failing.
 */
package com.jaltetor.commonlib.utils;

import android.util.Log;

public class LogUtils {
    /**
     * Public and mutable; UpgradeManager.init sets it from its own debug flag.
     */
    public static boolean debug = true;

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
