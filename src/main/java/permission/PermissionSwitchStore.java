/*
 * Keeps boolean switches in a private SharedPreferences file tied to the application context. init
 * must come before any read or write. readSwitch and saveSwitch are aliases of getBoolean and
 * putBoolean.
 */
package permission;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 权限SDK的本地开关存储，init之前读返回默认值、写被忽略
 */
public class PermissionSwitchStore {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        if (context != null) {
            // Using the application context keeps the static field from holding a passed-in
            // activity.
            preferences = context.getApplicationContext().getSharedPreferences("epermission_switch", Context.MODE_PRIVATE);
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences == null ? defValue : preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        if (preferences != null) {
            // apply writes to disk in the background, so the value can be read at once but may not
            // be on disk yet.
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    public static boolean readSwitch(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static void saveSwitch(String key, boolean value) {
        putBoolean(key, value);
    }
}
