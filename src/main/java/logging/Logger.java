/*
 * Writes debug messages under one tag; String.valueOf makes a null message log as the text null.
 */
package logging;

import android.util.Log;

/**
 * 权限SDK日志
 */
public class Logger {
    private static final String TAG = "EPermission";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
