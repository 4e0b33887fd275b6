/*
 * Holds one process-wide debug switch, which stays true until setDebug changes it.
 */
package com.prinolia.collection.util;

import android.util.Log;

/** The app's log: d and log write only while debugging is on, e always. */
public class LogUtils {
    private static boolean debug = true;

    public static void setDebug(boolean debug) {
        LogUtils.debug = debug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        // Same as d, so it obeys the debug switch.
        d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
